/*
 * Video message with content tag 4, holding the video and thumbnail URLs and cloud file IDs. It
 * converts to and from JSON through MessageContent's shared gson instance.
 */
package cc.branelin.chat.client.data

@ContentTag(type = 4)
data class VideoContent(
    val videoUrl: String,
    val thumbUrl: String,
    val cloudFileIds: List<Long> = emptyList()
) : MessageContent() {
    override fun toJson(): String {
        return MessageContent.gson.toJson(this@VideoContent)
    }

    companion object {
        fun fromJson(json: String): VideoContent {
            return MessageContent.gson.fromJson(json, VideoContent::class.java)
        }
    }
}
