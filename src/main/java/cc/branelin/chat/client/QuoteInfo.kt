/*
 * Pairs a message id with a user id; as a data class, equality compares both fields.
 */
package cc.branelin.chat.client

data class QuoteInfo(
    val messageId: String,
    val userId: String
)
