/*
 * Root of the sealed message-payload hierarchy. Each subclass declares its numeric type through a
 * ContentTag annotation and serializes itself. The companion's fromJson picks the subclass for an
 * incoming MessageContentType and hands parsing to that subclass's own fromJson. All subclasses
 * share one Gson instance from the companion. Two top-level helpers follow: one collects cloud
 * file ids from media payloads, and one extracts display text from call-history JSON.
 */
package cc.branelin.chat.client.data

import cc.branelin.chat.client.BaseData
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * messageContentType reads ContentTag from the runtime class by reflection on every access; an
 * untagged subclass reports -1, and an ImageContent reports 1.
 */
sealed class MessageContent : BaseData() {
    // 获取消息类型
    val messageContentType: Int
        get() = this::class.java.getAnnotation(ContentTag::class.java)?.type ?: -1

    /**
     * ImageContent, LanFileSignalContent and LoadingContent implement this as gson.toJson(this),
     * writing their fields by name.
     */
    abstract fun toJson(): String

    companion object {
        /**
         * This is internal to the module; subclasses reach it as gson from their own toJson and
         * fromJson.
         */
        internal val gson = Gson()
        /**
         * Reified T lets callers write fromJson<ImageContent>(json) without passing a Class; T's
         * ContentTag is not compared with the JSON.
         */
        internal inline fun <reified T: MessageContent> fromJson(json: String): T {
            return gson.fromJson(json, T::class.java)
        }
        /**
         * 工厂方法：根据消息类型自动创建对象
         */
        fun fromJson(type: MessageContentType, contentJson: String): MessageContent {
            // Each listed type delegates to its class's fromJson, and parse errors from that call
            // propagate unchanged. Any other type throws IllegalArgumentException naming the type.
            return when (type) {
                MessageContentType.TEXT -> TextContent.fromJson(contentJson)
                MessageContentType.IMAGE -> ImageContent.fromJson(contentJson)
                MessageContentType.VIDEO -> VideoContent.fromJson(contentJson)
                MessageContentType.AUDIO -> AudioContent.fromJson(contentJson)
                MessageContentType.COUPON -> CouponContent.fromJson(contentJson)
                MessageContentType.SERVICE_NOTICE -> ServiceNoticeContent.fromJson(contentJson)
                MessageContentType.DYNAMIC_POST -> DynamicPostContent.fromJson(contentJson)
                MessageContentType.PRODUCT -> ProductContent.fromJson(contentJson)
                MessageContentType.CONTACT_CARD -> ContactCardContent.fromJson(contentJson)
                MessageContentType.LOADING -> LoadingContent.fromJson(contentJson)
                MessageContentType.FILE -> FileContent.fromJson(contentJson)
                MessageContentType.RECALL -> RecallContent.fromJson(contentJson)
                MessageContentType.INVITE_GROUP -> InviteGroupContent.fromJson(contentJson)
                MessageContentType.MODIFY_GROUP_NAME -> ModifyGroupNameContent.fromJson(contentJson)
                MessageContentType.MODIFY_GROUP_NOTICE -> ModifyGroupNoticeContent.fromJson(contentJson)
                MessageContentType.QUIT_GROUP -> QuitGroupContent.fromJson(contentJson)
                MessageContentType.KICK_GROUP -> KickGroupContent.fromJson(contentJson)
                MessageContentType.DISSOLVE_GROUP -> DissolveGroupContent.fromJson(contentJson)
                MessageContentType.ACT_RT_VOICE -> VoiceCallHistoryContent.fromJson(contentJson)
                MessageContentType.ACT_RT_VIDEO -> VideoCallHistoryContent.fromJson(contentJson)
                // All eight RTC types parse to one class, so messageContentType on the result
                // cannot tell them apart; the caller must keep the incoming type.
                MessageContentType.RTC_CALL_VOICE,
                MessageContentType.RTC_CALL_VIDEO,
                MessageContentType.RTC_ACCEPT,
                MessageContentType.RTC_REJECT,
                MessageContentType.RTC_CANCEL,
                MessageContentType.RTC_FAILED,
                MessageContentType.RTC_HANDUP,
                MessageContentType.RTC_CANDIDATE -> RtcSignalContent.fromJson(contentJson)
                // In the same way, every FILE_TRANSFER_* type yields a LanFileSignalContent whose
                // messageContentType is 120, whichever type arrived.
                MessageContentType.FILE_TRANSFER_OFFER,
                MessageContentType.FILE_TRANSFER_ANSWER,
                MessageContentType.FILE_TRANSFER_CANDIDATE,
                MessageContentType.FILE_TRANSFER_ACCEPT,
                MessageContentType.FILE_TRANSFER_REJECT,
                MessageContentType.FILE_TRANSFER_CANCEL,
                MessageContentType.FILE_TRANSFER_COMPLETE,
                MessageContentType.FILE_TRANSFER_FAILED -> LanFileSignalContent.fromJson(contentJson)
                else -> throw IllegalArgumentException("Unsupported message content type: $type")
            }
        }
    }
}

/**
 * Only image, video, audio and file payloads contribute ids. orEmpty covers a null list, ids of
 * zero or below are dropped, and first-seen order is kept: [5, 0, 5, -2, 7] gives [5, 7].
 */
fun MessageContent.cloudReferenceIds(): List<Long> = when (this) {
    is ImageContent -> cloudFileIds.orEmpty()
    is VideoContent -> cloudFileIds.orEmpty()
    is AudioContent -> cloudFileIds.orEmpty()
    is FileContent -> cloudFileIds.orEmpty()
    else -> emptyList()
}.filter { it > 0 }.distinct()

/**
 * Returns the first non-blank "content" or "value" primitive of a JSON object; failing that, the
 * value of a JSON string literal; failing that, the trimmed input. Blank input or the literal null
 * gives an empty string.
 */
internal fun parseCallHistoryText(json: String): String {
    val raw = json.trim()
    if (raw.isBlank() || raw == "null") return ""

    // Parse failures become null here, so unparsable text still reaches the raw fallback below.
    val element = runCatching { JsonParser.parseString(raw) }.getOrNull()
    if (element != null && element.isJsonObject) {
        val jsonObject = element.asJsonObject
        // First non-blank primitive among the "content" and "value" fields
        val textValue = sequenceOf("content", "value")
            .mapNotNull { key ->
                jsonObject.get(key)
                    ?.takeIf { it.isJsonPrimitive }
                    ?.asString
            }
            .firstOrNull { it.isNotBlank() }
        // Example: {"content":"  ","value":"3 min"} skips the blank content and returns "3 min".
        if (!textValue.isNullOrBlank()) return textValue
    }

    // A quoted JSON string such as "\"Missed call\"" is unwrapped; numbers and booleans are not
    // strings, so they fall through.
    val primitive = element?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString
    if (!primitive.isNullOrBlank()) return primitive
    // Objects without usable text, arrays, numbers and unparsable text all come back trimmed but
    // otherwise verbatim, e.g. {"duration":12}.
    return raw
}
