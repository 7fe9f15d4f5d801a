/*
 * Pairs a sender id with its unread count and the latest message id.
 */
package cc.branelin.chat.client.repository.api

data class PrivateUnread(
    val senderId: String,
    val unreadCount: Long,
    val latestId: String
)
