/*
 * Pairs a sender id with a message id named throughId, both held as Longs.
 */
package cc.branelin.chat.client.repository.api

data class ReadPrivate(
    val senderId: Long,
    val throughId: Long
)
