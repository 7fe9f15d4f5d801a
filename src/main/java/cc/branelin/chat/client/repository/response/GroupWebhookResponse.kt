/*
 * Describes one group webhook; id, groupId, name and enabled are non-null, the rest nullable.
 */
package cc.branelin.chat.client.repository.response

data class GroupWebhookResponse(
    val id: Long,
    val groupId: Long,
    val name: String,
    val description: String?,
    val secretHint: String?,
    val enabled: Boolean,
    val webhookUrl: String?,
    val lastUsedTime: Long?,
    val createdTime: Long?
)
