/*
 * Text content tagged type 303; fromJson parses the JSON and passes its "content" string, using
 * optString so a missing key does not throw.
 */
package cc.branelin.chat.client.data

import org.json.JSONObject

@ContentTag(type = 303)
class ModifyGroupNoticeContent(content: String) : BaseTextContent(content) {
    companion object {
        fun fromJson(json: String): ModifyGroupNoticeContent {
            val obj = JSONObject(json)
            val content = obj.optString("content")
            return ModifyGroupNoticeContent(content)
        }
    }
}
