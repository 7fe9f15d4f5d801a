/*
 * Holds the shared envelope of a chat message (sender, id, content type, content, send time) and
 * converts it to and from JSON. Encoding writes the enum's code and delegates content
 * serialization to MessageContent.toJson. Decoding picks a parser by content type: a lookup table
 * covers text, loading and group or system events, and every other type goes through
 * MessageContent.fromJson on the "content" string. For the fallback path, cloud file ids carried
 * on the envelope are then merged into image, video, audio and file content, so callers should
 * pass the whole envelope rather than only its content.
 */
package cc.branelin.chat.client.data.message

import cc.branelin.chat.client.data.AudioContent
import cc.branelin.chat.client.data.DissolveGroupContent
import cc.branelin.chat.client.data.FileContent
import cc.branelin.chat.client.data.ImageContent
import cc.branelin.chat.client.data.InviteGroupContent
import cc.branelin.chat.client.data.KickGroupContent
import cc.branelin.chat.client.data.LoadingContent
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.ModifyGroupNameContent
import cc.branelin.chat.client.data.ModifyGroupNoticeContent
import cc.branelin.chat.client.data.ModifyGroupRemarkNickNameContent
import cc.branelin.chat.client.data.QuitGroupContent
import cc.branelin.chat.client.data.RecallContent
import cc.branelin.chat.client.data.TextContent
import cc.branelin.chat.client.data.TipTextContent
import cc.branelin.chat.client.data.VideoContent

import org.json.JSONObject

/**
 * 消息数据基类
 * 用于封装消息的基本信息，包括发送者、消息ID、消息类型、消息内容等
 */
abstract class BaseMessageData(
    open val sendId: Long,
    open val id: Long?,
    open val type: MessageContentType,
    open var content: MessageContent?,
    open val sendTime: Long?
) : MessageData() {

    override fun toJsonObject(): JSONObject {
        return JSONObject().apply {
            put("sendId", sendId)
            put("id", id)
            // The numeric or string code of the enum is stored, not its name.
            put("type", type.code)
            // A null content becomes a null put, which drops the "content" key.
            put("content", content?.toJson())
            put("sendTime", sendTime)
        }
    }

    companion object {
        /**
         * Each entry receives the whole envelope. Most entries re-serialize it with toString and
         * pass the string to the content class's fromJson. LOADING instead reads "content" as a
         * string, so only a case-insensitive "true" gives true.
         */
        private val contentTypeMap = mapOf<MessageContentType, (JSONObject) -> MessageContent>(
            MessageContentType.TEXT to { json -> parseTextContent(json) },
            MessageContentType.TIP_TEXT to { json -> TipTextContent.fromJson(json.toString()) },
            MessageContentType.RECALL to { json -> RecallContent.fromJson(json.toString()) },
            MessageContentType.MODIFY_GROUP_REMARK_NICK_NAME to { json ->
                ModifyGroupRemarkNickNameContent.fromJson(
                    json.toString()
                )
            },
            MessageContentType.MODIFY_GROUP_NAME to { json ->
                ModifyGroupNameContent.fromJson(
                    json.toString()
                )
            },
            MessageContentType.MODIFY_GROUP_NOTICE to { json ->
                ModifyGroupNoticeContent.fromJson(
                    json.toString()
                )
            },
            MessageContentType.INVITE_GROUP to { json -> InviteGroupContent.fromJson(json.toString()) },
            MessageContentType.QUIT_GROUP to { json -> QuitGroupContent.fromJson(json.toString()) },
            MessageContentType.KICK_GROUP to { json -> KickGroupContent.fromJson(json.toString()) },
            MessageContentType.DISSOLVE_GROUP to { json -> DissolveGroupContent.fromJson(json.toString()) },
            MessageContentType.LOADING to { json ->
                LoadingContent(json.optString("content").toBoolean())
            }
        )

        /**
         * The table is consulted first. Types found in it skip the cloud file id merge.
         */
        fun getContentFromJson(type: MessageContentType, jsonObject: JSONObject): MessageContent {
            val contentCreator = contentTypeMap[type]
            if (contentCreator != null) {
                return contentCreator(jsonObject)
            }
            // optString yields "" when the key is absent, and that empty string is what
            // MessageContent.fromJson then receives.
            val rawContent = jsonObject.optString("content")
            return mergeEnvelopeCloudFileIds(
                MessageContent.fromJson(type, rawContent),
                readEnvelopeCloudFileIds(jsonObject)
            )
        }

        /** content 可能为 JSON 对象或 JSON 字符串 */
        internal fun parseTextContent(envelope: JSONObject): TextContent =
            parseTextContentValue(envelope.opt("content"))

        /**
         * `content` 为 JSON 对象或 JSON 字符串时按 TextContent 解析；字符串解析失败则整段按正文保留。
         */
        internal fun parseTextContentValue(nested: Any?): TextContent {
            // JSONObject.NULL, numbers and a missing key all fall to the else branch and give
            // empty text. Any exception thrown while parsing a string is caught, so plain text
            // such as "hi" becomes TextContent("hi").
            when (nested) {
                is JSONObject -> return TextContent.fromJson(nested.toString())
                is String -> {
                    return runCatching { TextContent.fromJson(nested) }
                        .getOrElse { TextContent(nested) }
                }
                else -> return TextContent("")
            }
        }

        /**
         * A linked set keeps first-seen order and drops duplicates. The single cloudFileId is
         * added before the array entries, and values of zero or below are skipped, which also
         * covers non-numeric entries because optLong returns 0 for them. For example, cloudFileId
         * 5 with cloudFileIds [5, 0, 7] gives [5, 7].
         */
        private fun readEnvelopeCloudFileIds(jsonObject: JSONObject): List<Long> {
            val ids = linkedSetOf<Long>()
            jsonObject.optLong("cloudFileId").takeIf { it > 0L }?.let { ids += it }
            val array = jsonObject.optJSONArray("cloudFileIds")
            if (array != null) {
                for (i in 0 until array.length()) {
                    array.optLong(i).takeIf { it > 0L }?.let { ids += it }
                }
            }
            return ids.toList()
        }

        /**
         * Existing ids come first and envelope ids are appended, then duplicates are removed. For
         * example, content ids [7] plus envelope ids [5, 7] give [7, 5]. Non-media content, or an
         * empty id list, is returned unchanged.
         */
        internal fun mergeEnvelopeCloudFileIds(content: MessageContent, ids: List<Long>): MessageContent {
            if (ids.isEmpty()) return content
            return when (content) {
                is ImageContent -> content.copy(cloudFileIds = (content.cloudFileIds.orEmpty() + ids).distinct())
                is VideoContent -> content.copy(cloudFileIds = (content.cloudFileIds.orEmpty() + ids).distinct())
                is AudioContent -> content.copy(cloudFileIds = (content.cloudFileIds.orEmpty() + ids).distinct())
                is FileContent -> content.copy(cloudFileIds = (content.cloudFileIds.orEmpty() + ids).distinct())
                else -> content
            }
        }
    }
}
