package cc.branelin.chat.client.repository.request

data class GroupWebhookCreateRequest(
    val name: String,
    val description: String?
)
