/*
 * Decides whether a URL points at the DouDizhu route, either in its hash or in its plain path.
 */
package com.branelin.idphotos.page.home

import java.net.URI

object DouDizhuPageRoute {
    const val ROUTE: String = "/discover/doudizhu"

    fun matches(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val uri = runCatching { URI(url) }.getOrNull() ?: return false
        val path = uri.fragment?.takeIf { it.startsWith("/") } ?: uri.path ?: return false
        val routePath = path.substringBefore('?')
        return routePath == ROUTE || routePath.startsWith("$ROUTE/")
    }
}
