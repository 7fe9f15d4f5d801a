/*
 * Shared-post message payload describing a post by id, author and summary, with optional cover,
 * avatar and media count, converted to and from JSON through gson.
 */
package cc.branelin.chat.client.data

@ContentTag(type = 7)
data class DynamicPostContent(
    val postId: Long,
    val authorName: String,
    val summary: String,
    val content: String = summary,
    val postContentType: Int = 1,
    val coverUrl: String? = null,
    val authorAvatarUrl: String? = null,
    val mediaCount: Int = 0,
) : MessageContent() {

    override fun toJson(): String {
        return gson.toJson(this)
    }

    companion object {
        fun fromJson(json: String): DynamicPostContent {
            return gson.fromJson(
                json,
                DynamicPostContent::class.java
            )
        }
    }
}
