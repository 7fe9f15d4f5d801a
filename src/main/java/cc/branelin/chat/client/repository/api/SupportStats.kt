/*
 * Groups three counters: today's sessions, waiting sessions and unread count.
 */
package cc.branelin.chat.client.repository.api

data class SupportStats(
    val todaySessions: Long,
    val waiting: Long,
    val unread: Long
)
