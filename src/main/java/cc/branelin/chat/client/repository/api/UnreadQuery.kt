/*
 * Wraps a list of sender ids as a single request object.
 */
package cc.branelin.chat.client.repository.api

data class UnreadQuery(
    val senderIds: List<Long>
)
