/*
 * Models plain chat text tagged as content type 0, with optional quote, webhook source, reply
 * flags and formatting metadata. The whole object goes through the shared gson instance.
 */
package cc.branelin.chat.client.data

@ContentTag(type = 0)
class TextContent(
    content: String,
    val quote: QuoteContent? = null,
    val webhook: WebhookSource? = null,
    val textFormat: String? = null,
    val formatVersion: Int? = null,
    val replySource: String? = null,
    val butlerReply: Boolean = false,
    val webSearched: Boolean = false,
) : BaseTextContent(content) {
    fun isMarkdown(): Boolean {
        // The format name must match ignoring case and the version must match exactly, so a
        // different version of the same format is shown as plain text.
        return textFormat.equals(LightweightMarkdown.FORMAT, ignoreCase = true) && formatVersion == LightweightMarkdown.VERSION
    }

    override fun toJson(): String {
        return gson.toJson(this)
    }

    companion object {
        fun fromJson(json: String): TextContent {
            return gson.fromJson(json, TextContent::class.java)
        }
    }
}
