/*
 * Pairs a message id with its progress as a float.
 */
package cc.branelin.chat.uikit.conversation

data class MessageProgressBean(
    val messageId: Long,
    val progress: Float)
