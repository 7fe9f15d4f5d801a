/*
 * Text message with content tag 40, built from the string parseCallHistoryText returns for the
 * incoming JSON.
 */
package cc.branelin.chat.client.data

/**
 * 语音通话记录消息。
 */
@ContentTag(type = 40)
class VoiceCallHistoryContent(content: String) : BaseTextContent(content) {
    companion object {
        fun fromJson(json: String): VoiceCallHistoryContent {
            return VoiceCallHistoryContent(parseCallHistoryText(json))
        }
    }
}
