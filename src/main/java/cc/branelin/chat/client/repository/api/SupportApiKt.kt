/*
 * Derives display values for support sessions: an avatar URL and a site-and-visitor label.
 */
@file:JvmName("SupportApiKt")

package cc.branelin.chat.client.repository.api

import java.net.URI

fun supportAvatarUrl(serviceAvatarUrl: String?, senderAvatarUrl: String? = null): String? =
    serviceAvatarUrl?.trim()?.takeIf { it.isNotEmpty() }
        ?: senderAvatarUrl?.trim()?.takeIf { it.isNotEmpty() }

fun SupportSession.displayName(): String {
    // If the origin is malformed or missing, runCatching or a null host falls through to the fixed
    // label.
    val site = siteName ?: runCatching { URI(siteOrigin).host }.getOrNull() ?: "网站咨询"
    val visitor = visitorIp?.takeIf { it.isNotBlank() } ?: "IP待获取"
    return "$site · $visitor"
}
