/*
 * Group-removal notice with content type 307 that carries only text; fromJson reads "content" and
 * gives an empty string when it is absent.
 */
package cc.branelin.chat.client.data

import org.json.JSONObject

@ContentTag(type = 307)
class KickGroupContent(content: String) : BaseTextContent(content) {
    companion object {

        fun fromJson(json: String): KickGroupContent {
            return KickGroupContent(JSONObject(json).optString("content"))
        }
    }
}
