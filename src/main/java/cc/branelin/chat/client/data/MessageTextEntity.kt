/*
 * Holds one typed span of message text with its bounds and normalizedValue.
 */
package cc.branelin.chat.client.data

data class MessageTextEntity(
    val type: MessageTextEntityType,
    val start: Int,
    val end: Int,
    val text: String,
    val normalizedValue: String,
)
