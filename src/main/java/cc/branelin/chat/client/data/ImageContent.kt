/*
 * Image message payload with content type 1; toJson and fromJson round-trip all three fields
 * through the shared Gson instance.
 */
package cc.branelin.chat.client.data

@ContentTag(type = 1)
data class ImageContent(
    val originUrl: String,
    val thumbUrl: String?,
    val cloudFileIds: List<Long> = emptyList()
) : MessageContent() {
    override fun toJson(): String {
        return gson.toJson(this)
    }

    companion object {
        fun fromJson(json: String): ImageContent {
            return gson.fromJson(json, ImageContent::class.java)
        }
    }
}
