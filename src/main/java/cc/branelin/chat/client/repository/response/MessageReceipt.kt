/*
 * Holds a confirmed flag with an optional id and send time.
 */
package cc.branelin.chat.client.repository.response

data class MessageReceipt(
    val confirmed: Boolean,
    val id: String?,
    val sendTime: Long?,
)
