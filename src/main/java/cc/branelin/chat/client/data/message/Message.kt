/*
 * Envelope that pairs a command code with its typed payload, serialized as an object with cmd and
 * data keys. fromJson parses in three stages: unparseable text throws, a missing or non-numeric
 * cmd falls back to UNKONW, and a JSONException from a payload parser falls back to
 * UnknownMessageData. Those last two failures still yield a Message.
 */
package cc.branelin.chat.client.data.message

import cc.branelin.chat.client.BaseData
import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.utils.ChatLogUtil

import org.json.JSONException
import org.json.JSONObject

data class Message<T: MessageData>(
    val cmd: CommandType,
    val data: T
) : BaseData() {

    fun toJson(): String {
        val jsonObject = JSONObject()
        jsonObject.put("cmd", cmd.code)
        jsonObject.put("data", data.toJsonObject())
        return jsonObject.toString()
    }

    companion object {
        private val TAG = Message::class.java.simpleName

        fun fromJson(json: String): Message<*> {
            // 第一级解析：初始化 JSONObject，仅此处允许抛出 JSONException
            val jsonObject = try {
                JSONObject(json)
            } catch (e: JSONException) {
                // 初始化失败：JSON 本身无效，直接抛出异常
                e.printStackTrace()
                // This is the only exception fromJson throws itself, and its message carries the
                // raw input text.
                throw JSONException("无效的 JSON 格式: $json")
            }

            // 第二级解析：安全获取 cmd（适配错误码和字段缺失）
            val cmd = try {
                CommandType.fromCode(jsonObject.getInt("cmd"))
            } catch (e: JSONException) {
                // cmd 解析失败：加日志，降级为 UNKNOWN 类型
                e.printStackTrace()
                ChatLogUtil.e(TAG, "解析 cmd 失败，默认为 UNKNOWN: $json")
                // Reached when cmd is absent or not a number.
                CommandType.UNKONW
            }
            // 第三级解析：双重安全 - 既适配 cmd 无效，也适配 data 结构异常
            val data = try {
                when (cmd) {
                    CommandType.LOGIN ->
                        LoginMessageData.fromJson(jsonObject.optJSONObject("data") ?: JSONObject()) // 防御 data 为 null
                    CommandType.HEARTBEAT ->
                        HeartbeatMessageData() // 无参数，安全
                    CommandType.FORCE_LOGOUT ->
                        ForceLogoutMessageData(jsonObject.optString("data", "未知强制下线原因")) // 兼容字符串/对象
                    CommandType.PRIVATE_MESSAGE ->
                        PrivateMessageData.fromJson(jsonObject.optJSONObject("data") ?: JSONObject())
                    CommandType.GROUP_MESSAGE ->
                        GroupMessageData.fromJson(jsonObject.optJSONObject("data") ?: JSONObject())
                    CommandType.SYSTEM_MESSAGE ->
                        SystemMessageData.fromJson(jsonObject.optJSONObject("data") ?: JSONObject())
                    CommandType.UNKONW ->
                        UnknownMessageData.fromJson(
                            cmd = jsonObject.optInt("cmd", -1),
                            json = jsonObject.optString("data", "")
                        )
                }
            } catch (e: JSONException) {
                // data 解析失败：加日志，降级为 UNKNOWN + MessageData 空实现（确保返回不为 null）
                e.printStackTrace()
                ChatLogUtil.e(TAG, "解析 data 失败，默认为 UNKNOWN: ${e.message}")
                // cmd keeps its parsed value here, so a GROUP_MESSAGE command can carry
                // UnknownMessageData; only the class of data shows which payload was parsed.
                UnknownMessageData.fromJson(
                    cmd = cmd.code, // 用实际的 cmd（可能是 UNKNOWN）
                    json = jsonObject.optString("data", "")
                )
            }

            // 返回非空的 Message（保证泛型类型匹配，避免 null 导致的类型错误）
            return Message(cmd, data)
        }
    }
}
