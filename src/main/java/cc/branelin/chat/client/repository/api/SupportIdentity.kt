/*
 * Holds a session's site name, visitor IP and avatar, and builds the same label as
 * SupportSession.displayName but without the origin-host fallback.
 */
package cc.branelin.chat.client.repository.api

data class SupportIdentity(val siteName: String?, val visitorIp: String?, val serviceAvatarUrl: String? = null) {
    fun displayName(): String {
        val site = siteName ?: "网站咨询"
        val visitor = visitorIp?.takeIf { it.isNotBlank() } ?: "IP待获取"
        return "$site · $visitor"
    }
}
