/*
 * Unchecked exception that local repositories throw when a database write fails.
 */
package cc.branelin.chat.client.repository.exception

data class RoomDBException(override val message: String) : RuntimeException(message)
