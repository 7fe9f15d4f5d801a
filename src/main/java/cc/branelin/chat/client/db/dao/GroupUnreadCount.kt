/*
 * Pairs a group id with a Long count and carries no logic.
 */
package cc.branelin.chat.client.db.dao

data class GroupUnreadCount(
    val groupId: Long,
    val count: Long
)
