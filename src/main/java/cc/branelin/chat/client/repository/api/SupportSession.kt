/*
 * Holds one support conversation. Seven fields have no default, and the six trailing nullable
 * fields default to null so callers may omit them.
 */
package cc.branelin.chat.client.repository.api

data class SupportSession(
    val id: String,
    val siteOrigin: String,
    val state: String,
    val lastId: String,
    val unread: Long,
    val preview: String?,
    val updatedTime: String,
    val serviceName: String? = null,
    val visitorName: String? = null,
    val siteName: String? = null,
    val visitorIp: String? = null,
    val lastMessageAt: Long? = null,
    val serviceAvatarUrl: String? = null
)
