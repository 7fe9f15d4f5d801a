/*
 * Group-dissolution notice carrying one text string through BaseTextContent.
 */
package cc.branelin.chat.client.data

import org.json.JSONObject

@ContentTag(type = 305)
class DissolveGroupContent(content: String): BaseTextContent(content = content) {
    companion object {
        fun fromJson(json: String): DissolveGroupContent {
            // A missing content key yields an empty string, since optString returns empty rather
            // than throwing.
            return DissolveGroupContent(JSONObject(json).optString("content"))
        }
    }
}
