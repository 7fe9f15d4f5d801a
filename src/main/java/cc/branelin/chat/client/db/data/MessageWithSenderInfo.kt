/*
 * Pairs a stored message with its sender's name and head image, both nullable.
 */
package cc.branelin.chat.client.db.data

import cc.branelin.chat.client.db.entity.MessageEntity

data class MessageWithSenderInfo(
    val message: MessageEntity,
    val senderName: String?,
    val senderHeadImage: String?
)
