/*
 * Holds a webhook's nullable name and description plus a required enabled flag.
 */
package cc.branelin.chat.client.repository.request

data class GroupWebhookUpdateRequest(
    val name: String?,
    val description: String?,
    val enabled: Boolean
)
