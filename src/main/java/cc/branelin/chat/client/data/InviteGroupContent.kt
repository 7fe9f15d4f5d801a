/*
 * Group-invite notice with content type 308 that carries only text; fromJson reads "content" and
 * gives an empty string when it is absent.
 */
package cc.branelin.chat.client.data

import org.json.JSONObject

@ContentTag(type = 308)
class InviteGroupContent(content: String) : BaseTextContent(content) {
    companion object {

        fun fromJson(json: String): InviteGroupContent {
            return InviteGroupContent(JSONObject(json).optString("content"))
        }
    }
}
