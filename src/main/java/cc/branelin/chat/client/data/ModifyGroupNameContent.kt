/*
 * Text content tagged type 302; fromJson builds it from the "content" field, and optString does
 * not throw when that key is missing.
 */
package cc.branelin.chat.client.data

import org.json.JSONObject

@ContentTag(type = 302)
class ModifyGroupNameContent(content: String) : BaseTextContent(content) {
    companion object {
        fun fromJson(json: String): ModifyGroupNameContent {
            val obj = JSONObject(json)
            val content = obj.optString("content")
            return ModifyGroupNameContent(content)
        }
    }
}
