// Stands in for the app's servers: a user's AI butler settings and the knowledge spaces it may read (butler/*).
package appserver

import com.google.gson.JsonParser

class ButlerSettings {
    var assistantEnabled = false
    var spaceIds = listOf<Long>()
    var version = 1
}

class Butler(private val server: AppServer) {
    val settings = mutableMapOf<Long, ButlerSettings>()
    /** Each user's knowledge spaces: id to name. */
    val spaces = mutableMapOf<Long, MutableMap<Long, String>>()
    val maxSpaces = 3
    private var nextSpace = 1L

    init {
        val im = Host.IM
        server.route(im, "GET", "butler/config") { c -> config(c.user().id) }
        server.route(im, "GET", "butler/capabilities") { c -> c.user(); mapOf("webSearchAvailable" to false) }
        server.route(im, "GET", "butler/account") { c ->
            c.user()
            val butler = server.accounts.byCode("100003") ?: fail("AI 管家未开通")
            mapOf("userId" to butler.id.toString(), "inviterCode" to butler.inviterCode.toString(), "name" to butler.nickName)
        }
        server.route(im, "GET", "butler/spaces") { c ->
            val all = spaces[c.user().id].orEmpty().entries.toList()
            val page = c.str("pageNum")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            mapOf("rows" to all.drop((page - 1) * 10).take(10).map { mapOf("id" to it.key.toString(), "name" to it.value) },
                "hasMore" to (page * 10 < all.size))
        }
        server.route(im, "POST", "butler/config") { c ->
            val me = c.user()
            val s = settings.getOrPut(me.id) { ButlerSettings() }
            if (c.long("version") != s.version.toLong()) fail("设置已在别处修改，请重试")
            val ids = JsonParser.parseString(c.request.body.clone().readUtf8()).asJsonObject["spaceIds"]?.asJsonArray?.map { it.asLong }.orEmpty()
            if (ids.size > maxSpaces || ids.any { it !in spaces[me.id].orEmpty() }) fail("知识库不可用")
            s.assistantEnabled = c.str("assistantEnabled") == "true"
            s.spaceIds = ids
            s.version++
            config(me.id)
        }
    }

    /** A knowledge space [userId] owns. */
    fun addSpace(userId: Long, name: String): Long = synchronized(server.lock) {
        nextSpace++.also { spaces.getOrPut(userId) { linkedMapOf() }[it] = name }
    }

    private fun config(userId: Long) = settings.getOrPut(userId) { ButlerSettings() }.let {
        mapOf("enabled" to it.assistantEnabled, "spaceIds" to it.spaceIds.map(Long::toString), "version" to it.version, "available" to true,
            "maxSpaces" to maxSpaces, "dailyLimit" to 50, "assistantEnabled" to it.assistantEnabled)
    }
}
