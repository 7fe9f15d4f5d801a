/*
 * Holds a quoted message's ids, sender name, preview and content type.
 */
package cc.branelin.chat.client.data

data class QuoteContent(
    val messageId: Long,
    val senderId: Long,
    val senderName: String,
    val preview: String,
    val contentType: Int
)
