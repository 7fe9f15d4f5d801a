/*
 * Bundles session rows with a Long total and a hasMore flag.
 */
package cc.branelin.chat.client.repository.api

data class SupportPage(
    val rows: List<SupportSession>,
    val total: Long,
    val hasMore: Boolean,
)
