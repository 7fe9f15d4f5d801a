/*
 * Keeps a message with an unrecognised command as its command number plus the raw JSON text, and
 * writes both back under "cmd" and "data".
 */
package cc.branelin.chat.client.data.message

import org.json.JSONObject

/**
 * 未知消息数据类
 *
 * 用于封装未知消息的命令和原始数据字符串，包含命令和原始数据两个属性，提供从命令和 JSON 字符串解析数据对象的方法，以及将数据对象转换为 JSON 对象的方法。
 */
data class UnknownMessageData(
    val cmd: Int,
    val rawData: String?
) : MessageData() {
    companion object {
        fun fromJson(cmd: Int, json: String?): UnknownMessageData {
            return UnknownMessageData(cmd, json)
        }
    }

    override fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("cmd", cmd)
        // Writing JSONObject.NULL keeps the "data" key present when rawData is null, because
        // org.json's put with a null value removes the key.
        jsonObject.put("data", rawData ?: JSONObject.NULL)
        return jsonObject
    }
}
