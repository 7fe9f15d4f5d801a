/*
 * Holds a one-to-one chat message: the shared message fields plus receiver ID, an optional send
 * time and an optional status, converted to and from an org.json object. Message.fromJson calls
 * fromJson for PRIVATE_MESSAGE commands.
 */
package cc.branelin.chat.client.data.message

import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.MessageStatus

import org.json.JSONObject

data class PrivateMessageData(
    override val sendId: Long,
    val recvId: Long,
    override val id: Long,
    override val type: MessageContentType,
    override var content: MessageContent?,
    override val sendTime: Long?,
    val status: MessageStatus?
) : BaseMessageData(sendId, id, type, content, sendTime) {
    override fun toJsonObject(): JSONObject {
        val json = JSONObject()
        json.put("sendId", sendId)
        json.put("recvId", recvId)
        json.put("id", id)
        json.put("type", type.code)
        json.put("content", content?.toJson())
        // A null sendTime or status goes through put(String, Object), which removes the key
        // instead of writing JSON null. isNull in fromJson treats an absent key as null, so the
        // round trip still gives null.
        json.put("sendTime", sendTime)
        json.put("status", status?.code)
        return json
    }

    companion object {
        fun fromJson(jsonObject: JSONObject): PrivateMessageData {
            // getInt throws JSONException when type is missing or non-numeric, while absent
            // sendId, recvId and id read as 0.
            val type = MessageContentType.fromType(jsonObject.getInt("type"))
            val content = getContentFromJson(type, jsonObject)

            return PrivateMessageData(
                sendId = jsonObject.optLong("sendId"),
                recvId = jsonObject.optLong("recvId"),
                id = jsonObject.optLong("id"),
                type = type,
                content = content,
                sendTime = if (jsonObject.isNull("sendTime")) null else jsonObject.optLong("sendTime"),
                status = if (jsonObject.isNull("status")) null else MessageStatus.fromStatus(jsonObject.optInt("status"))
            )
        }
    }
}
