/*
 * Holds a group chat message: the shared message fields plus sender nickname, mentioned user IDs,
 * target group and an optional extension string. These are converted to and from an org.json
 * object that uses the same keys in both directions. Message.fromJson calls fromJson on the data
 * object of GROUP_MESSAGE commands.
 */
package cc.branelin.chat.client.data.message

import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageContentType

import org.json.JSONArray
import org.json.JSONObject

data class GroupMessageData(
    override val sendId: Long,
    val sendNickName: String,
    val atUserIds: List<Long>,
    /// 消息接收群 ID
    val groupId: Long,
    /// 消息扩展属性
    val extInfo: String?,
    override val id: Long,
    override val type: MessageContentType,
    override var content: MessageContent?,
    override val sendTime: Long,
) : BaseMessageData(sendId, id, type, content, sendTime) {
    override fun toJsonObject(): JSONObject {
        val json = JSONObject()
        json.put("sendId", sendId)
        json.put("sendNickName", sendNickName)
        json.put("atUserIds", JSONArray(atUserIds))
        json.put("groupId", groupId)
        // extInfo and content are written as JSON null rather than dropped, so their keys are
        // always present, and isNull in fromJson reads either form back as null.
        json.put("extInfo", extInfo ?: JSONObject.NULL)
        json.put("id", id)
        json.put("type", type.code)
        json.put("content", content?.toJson() ?: JSONObject.NULL)
        json.put("sendTime", sendTime)
        return json
    }

    companion object {
        fun fromJson(jsonObject: JSONObject): GroupMessageData {
            // Unlike the opt reads below, getInt throws JSONException when type is missing or
            // non-numeric, and Message.fromJson catches it.
            val type = MessageContentType.fromType(jsonObject.getInt("type"))
            val content = getContentFromJson(type, jsonObject)

            // Absent numbers read as 0, and an absent or non-array atUserIds reads as an empty
            // list; a non-numeric element makes getLong throw.
            return GroupMessageData(
                sendId = jsonObject.optLong("sendId"),
                sendNickName = jsonObject.optString("sendNickName"),
                atUserIds = jsonObject.optJSONArray("atUserIds")?.let { array ->
                    (0 until array.length()).map { array.getLong(it) }
                } ?: emptyList(),
                groupId = jsonObject.optLong("groupId"),
                extInfo = if (jsonObject.isNull("extInfo")) null else jsonObject.optString("extInfo"),
                id = jsonObject.optLong("id"),
                type = type,
                content = content,
                sendTime = jsonObject.optLong("sendTime")
            )
        }
    }
}
