/*
 * Holds one Long throughId; equals, hashCode and copy come from data class.
 */
package cc.branelin.chat.client.repository.api

data class SupportRead(val throughId: Long)
