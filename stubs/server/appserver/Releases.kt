// Stands in for the app's servers: published app versions (app/version/upGrade) and their APK downloads.
package appserver

import okhttp3.mockwebserver.MockResponse
import okio.Buffer

/** upgradeType: 0 silent, 1 optional, 2 forced (AppUpgradeResponse). */
class Release(val version: String, val upgradeType: Int, val url: String, val desc: String?, val apk: ByteArray?)

class Releases(private val server: AppServer) {
    val list = mutableListOf<Release>()

    init {
        for (method in listOf("GET", "POST")) server.route(Host.EASY, method, "app/version/upGrade", typed = true) {
            val latest = list.lastOrNull()
            mapOf("sysType" to "android", "version" to latest?.version, "url" to latest?.url,
                "upgradeType" to (latest?.upgradeType ?: -1), "desc" to latest?.desc)
        }
        server.route(Host.EASY, "GET", "app/version/apk/{version}") { c ->
            val apk = list.lastOrNull { it.version == c.str("version") }?.apk ?: return@route text(null)
            MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive").setBody(Buffer().write(apk))
        }
    }

    /** With [apk], the release's bytes are served at [apkUrl] and [url] may be null. */
    fun publish(version: String, upgradeType: Int, url: String?, desc: String? = null, apk: ByteArray? = null) = synchronized(server.lock) {
        list += Release(version, upgradeType, url ?: apkUrl(version), desc, apk)
    }

    fun apkUrl(version: String) = "${server.rootUrl}${Host.EASY.prefix}app/version/apk/$version"
}
