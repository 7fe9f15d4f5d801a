/*
 * Text content tagged type 306; fromJson takes the "content" string from the JSON, and optString
 * does not throw when it is absent.
 */
package cc.branelin.chat.client.data

import org.json.JSONObject

@ContentTag(type = 306)
class QuitGroupContent(content: String) : BaseTextContent(content) {
    companion object {
        fun fromJson(json: String): QuitGroupContent {
            val obj = JSONObject(json)
            val content = obj.optString("content")
            return QuitGroupContent(content)
        }
    }
}
