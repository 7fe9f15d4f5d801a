/*
 * Carries a system message's numeric type and text, read from and written back to a JSON object
 * under the keys "type" and "content".
 */
package cc.branelin.chat.client.data.message

import org.json.JSONObject

/**
 * 系统消息数据类
 *
 * 用于封装系统消息的类型和内容，包含类型和内容两个属性，提供从 JSON 对象解析数据对象的方法，以及将数据对象转换为 JSON 对象的方法。
 */
data class SystemMessageData(
    val type: Int,
    val content: String
) : MessageData() {
    companion object {
        /**
         * Missing or mistyped keys do not throw; they fall back to the defaults of optInt and
         * optString.
         */
        fun fromJson(jsonObject: JSONObject): SystemMessageData {
            val type = jsonObject.optInt("type")
            val content = jsonObject.optString("content")
            return SystemMessageData(type, content)
        }
    }

    override fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("type", this.type)
        jsonObject.put("content", this.content)
        return jsonObject
    }
}
