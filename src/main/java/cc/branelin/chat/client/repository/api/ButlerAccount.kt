/*
 * Butler account as the server sends it, with userId kept as text.
 */
package cc.branelin.chat.client.repository.api

data class ButlerAccount(val userId: String, val inviterCode: String, val name: String)
