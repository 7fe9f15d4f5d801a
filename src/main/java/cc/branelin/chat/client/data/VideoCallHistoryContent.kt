/*
 * Text message with content tag 41, built from the string parseCallHistoryText returns for the
 * incoming JSON.
 */
package cc.branelin.chat.client.data

/**
 * 视频通话记录消息。
 */
@ContentTag(type = 41)
class VideoCallHistoryContent(content: String) : BaseTextContent(content) {
    companion object {
        fun fromJson(json: String): VideoCallHistoryContent {
            return VideoCallHistoryContent(parseCallHistoryText(json))
        }
    }
}
