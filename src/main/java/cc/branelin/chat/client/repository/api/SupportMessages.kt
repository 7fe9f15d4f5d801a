/*
 * Carries message rows with hasMore, state and enabled; serviceAvatarUrl defaults to null.
 */
package cc.branelin.chat.client.repository.api

data class SupportMessages(
    val rows: List<SupportMessage>,
    val hasMore: Boolean,
    val state: String,
    val enabled: Boolean,
    val serviceAvatarUrl: String? = null,
)
