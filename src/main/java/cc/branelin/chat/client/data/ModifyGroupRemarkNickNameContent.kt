/*
 * Text content tagged type 304; fromJson reads only the "content" field of the JSON object, using
 * optString so a missing key does not throw.
 */
package cc.branelin.chat.client.data

import org.json.JSONObject

@ContentTag(type = 304)
class ModifyGroupRemarkNickNameContent(content: String) : BaseTextContent(content) {
    companion object {
        fun fromJson(json: String): ModifyGroupRemarkNickNameContent {
            val obj = JSONObject(json)
            val content = obj.optString("content")
            return ModifyGroupRemarkNickNameContent(content)
        }
    }
}
