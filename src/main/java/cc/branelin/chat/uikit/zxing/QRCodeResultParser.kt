/*
 * Classifies a scanned QR string as a QRCodePayload: plain text, an external URL, a plain platform
 * URL, or a typed payload (PC auth, user or group) that carries an id token. parse trims the text
 * and parses it as a URI. It then checks the host against the configured web host and a fixed host
 * set. Next it looks for a share or landing route in the path or the hash fragment, and reads the
 * id and t parameters from the real query or the fragment's query. The object keeps no state
 * between calls.
 */
package cc.branelin.chat.uikit.zxing

import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Locale

object QRCodeResultParser {

    fun parse(result: String, webHost: String): QRCodePayload? {
        val value = result.trim()
        if (value.isEmpty()) return null
        val uri = runCatching { URI(value) }.getOrNull()
        if (uri == null || !isHttpScheme(uri.scheme) || uri.host.isNullOrBlank()) {
            return QRCodePayload.Text(value)
        }
        if (!isPlatformHost(uri.host, webHost)) return QRCodePayload.ExternalUrl(value)

        val path = listOfNotNull(uri.path, uri.fragment?.substringBefore('?'))
            .joinToString("/")
        val isShareRoute = path.contains("ladle-share", ignoreCase = true)
        val isLandingRoute = path.contains("landing", ignoreCase = true)
        if (!isShareRoute && !isLandingRoute) return QRCodePayload.PlatformUrl(value)

        // The real query wins, and the text after '?' in the fragment is only a fallback; a
        // fragment with no '?' yields an empty query.
        val query = uri.rawQuery ?: uri.rawFragment?.substringAfter('?', missingDelimiterValue = "").orEmpty()
        val parameters = parseQuery(query)
        val token = parameters["id"]?.takeIf { it.isNotBlank() }
            ?: return QRCodePayload.Text(value)
        return when (parameters["t"]) {
            PC_AUTH_TYPE -> QRCodePayload.PcAuth(token)
            // User and group tokens are accepted only on the share route; on the landing route
            // they fall back to PlatformUrl.
            USER_INFO_TYPE -> if (isShareRoute) QRCodePayload.User(token) else QRCodePayload.PlatformUrl(value)
            GROUP_INFO_TYPE -> if (isShareRoute) QRCodePayload.Group(token) else QRCodePayload.PlatformUrl(value)
            else -> QRCodePayload.PlatformUrl(value)
        }
    }

    fun platformBaseUrl(webHost: String): String =
        webHost.substringBefore('#').trimEnd(*charArrayOf())

    private fun isHttpScheme(scheme: String?): Boolean =
        scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)

    private fun isPlatformHost(scannedHost: String, configuredHost: String): Boolean {
        val configured = runCatching { URI(platformBaseUrl(configuredHost)).host }.getOrNull()
            ?: configuredHost.substringAfter("://", configuredHost).substringBefore('/').substringBefore(':')
        return scannedHost.equals(configured, ignoreCase = true) ||
            scannedHost.lowercase(Locale.ROOT) in OFFICIAL_WEB_HOSTS
    }

    private fun parseQuery(query: String): Map<String, String> =
        query.split('&').mapNotNull { pair ->
            val separator = pair.indexOf('=')
            // Pairs with no '=' or with an empty key are dropped, and toMap keeps the last value
            // when a key repeats.
            if (separator <= 0) null else {
                decode(pair.substring(0, separator)) to decode(pair.substring(separator + 1))
            }
        }.toMap()

    /**
     * A malformed percent escape makes decoding throw, and the raw text is kept instead.
     */
    private fun decode(value: String): String =
        runCatching { URLDecoder.decode(value, StandardCharsets.UTF_8.name()) }.getOrDefault(value)

    private const val GROUP_INFO_TYPE = "3"
    private const val PC_AUTH_TYPE = "1"
    private const val USER_INFO_TYPE = "2"
    private val OFFICIAL_WEB_HOSTS = setOf(
        "",
        "",
        ""
    )
}
