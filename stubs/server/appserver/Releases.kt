// Stands in for the app's servers: published app versions (app/version/upGrade).
package appserver

/** upgradeType: 0 silent, 1 optional, 2 forced (AppUpgradeResponse). */
class Release(val version: String, val upgradeType: Int, val url: String, val desc: String?)

class Releases(private val server: AppServer) {
    val list = mutableListOf<Release>()

    init {
        for (method in listOf("GET", "POST")) server.route(Host.EASY, method, "app/version/upGrade", typed = true) {
            val latest = list.lastOrNull()
            mapOf("sysType" to "android", "version" to latest?.version, "url" to latest?.url,
                "upgradeType" to (latest?.upgradeType ?: -1), "desc" to latest?.desc)
        }
    }

    fun publish(version: String, upgradeType: Int, url: String, desc: String? = null) = synchronized(server.lock) {
        list += Release(version, upgradeType, url, desc)
    }
}
