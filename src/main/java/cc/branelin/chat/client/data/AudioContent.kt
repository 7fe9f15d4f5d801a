/*
 * Audio message payload tagged as content type 3, converted to and from JSON with gson using its
 * field names.
 */
package cc.branelin.chat.client.data

@ContentTag(type = 3)
data class AudioContent(
    val duration: Int,
    val url: String,
    val cloudFileIds: List<Long> = emptyList(),
) : MessageContent() {

    override fun toJson(): String = gson.toJson(this)

    companion object {
        fun fromJson(json: String): AudioContent {
            return gson.fromJson(json, AudioContent::class.java)
        }
    }
}
