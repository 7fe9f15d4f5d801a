/*
 * One page of butler spaces; hasMore marks further pages for pageNum.
 */
package cc.branelin.chat.client.repository.api

data class ButlerSpaces(val rows: List<ButlerSpace>, val hasMore: Boolean)
