/*
 * Reports whether a URL targets the customer-service spaces route, taken from a fragment starting
 * with '/' or else from the path.
 */
package com.branelin.idphotos.page.home

import java.net.URI

object KnowledgePageRoute {

    fun hasOwnTitleBar(url: String?): Boolean {
        val value = url?.takeIf { it.isNotBlank() } ?: return false
        val uri = runCatching { URI(value) }.getOrNull() ?: return false
        // A fragment of /customer-service/spaces/12?x=1 becomes /customer-service/spaces/12, which
        // matches.
        val route = (uri.fragment?.takeIf { it.startsWith("/") }
            ?: uri.path
            ?: return false)
            .substringBefore('?')

        return route == "/customer-service/spaces" ||
            route.startsWith("/customer-service/spaces/")
    }
}
