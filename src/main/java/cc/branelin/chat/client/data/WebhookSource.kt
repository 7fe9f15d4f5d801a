package cc.branelin.chat.client.data

/**
 * Webhook 来源。
 *
 * @property id 来源 ID。
 * @property name 来源名称。
 */
data class WebhookSource(
    val id: Long,
    val name: String
)
