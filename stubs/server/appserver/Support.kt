// Stands in for the app's servers: the website customer-support console (support/*) of an agent, with the images it sends.
package appserver

import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID

class SupportMessage(val id: Long, val sender: String, val content: String, val requestId: String? = null, val imageUrl: String? = null) {
    val createdTime: String = LocalDateTime.now(ZoneId.of("Asia/Shanghai")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
}

/** One visitor's chat on [siteName], answered by the agent [agentId]; [state] is the reception mode the console shows. */
class SupportSession(val id: String, val agentId: Long, val siteName: String, val visitorIp: String) {
    val messages = mutableListOf<SupportMessage>()
    var state = "AI"
    var readThrough = 0L
}

class Support(private val server: AppServer) {
    val sessions = mutableListOf<SupportSession>()
    /** Images an agent uploaded, by asset id. */
    val assets = mutableMapOf<String, ByteArray>()
    private var nextId = 1L

    init {
        val im = Host.IM
        server.route(im, "GET", "support/sessions") { c ->
            val mine = sessions.filter { it.agentId == c.user().id }.sortedByDescending { it.messages.last().id }
            val page = c.str("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            mapOf("rows" to mine.drop((page - 1) * 20).take(20).map(::row), "total" to mine.size, "hasMore" to (page * 20 < mine.size))
        }
        server.route(im, "GET", "support/sessions/{id}") { c ->
            session(c).let { mapOf("siteName" to it.siteName, "visitorIp" to it.visitorIp) }
        }
        server.route(im, "GET", "support/sessions/{id}/history") { c ->
            val s = session(c)
            val older = s.messages.filter { it.id < (c.long("before") ?: Long.MAX_VALUE) }
            page(s, older.takeLast(20), older.size > 20)
        }
        server.route(im, "GET", "support/sessions/{id}/messages") { c ->
            val s = session(c)
            page(s, s.messages.filter { it.id > (c.long("after") ?: 0) }, false)
        }
        server.route(im, "POST", "support/sessions/{id}/messages") { c ->
            val s = session(c)
            val image = c.str("assetId")?.let { id -> if (id in assets) "${server.rootUrl}/im/support/assets/$id" else fail("图片不存在") }
            val text = if (image != null) "[图片]" else c.str("content")?.takeIf { it.isNotBlank() } ?: fail("消息不能为空")
            val request = c.str("requestId")
            message(s.messages.firstOrNull { request != null && it.requestId == request } ?: add(s, "HUMAN", text, request, image))
        }
        server.route(im, "POST", "support/sessions/{id}/images") { c ->
            session(c)
            val bytes = runCatching { Base64.getDecoder().decode(c.str("base64").orEmpty()) }.getOrNull()?.takeIf { it.isNotEmpty() } ?: fail("图片无效")
            mapOf("assetId" to UUID.randomUUID().toString().also { assets[it] = bytes })
        }
        server.route(im, "GET", "support/assets/{assetId}") { c -> MockResponse().setBody(Buffer().write(assets[c.str("assetId")] ?: return@route text(null))) }
        server.route(im, "POST", "support/sessions/{id}/mode") { c ->
            session(c).state = c.str("state") ?: fail("参数错误")
            null
        }
        server.route(im, "POST", "support/sessions/{id}/read") { c ->
            val s = session(c)
            s.readThrough = maxOf(s.readThrough, c.long("throughId") ?: 0)
            null
        }
    }

    /** A visitor on [siteName] opens a chat with [agentId] and says [text]. */
    fun visit(agentId: Long, siteName: String, visitorIp: String, text: String): SupportSession = synchronized(server.lock) {
        SupportSession(UUID.randomUUID().toString(), agentId, siteName, visitorIp).also { sessions += it; add(it, "VISITOR", text, null) }
    }

    private fun add(s: SupportSession, sender: String, text: String, requestId: String?, imageUrl: String? = null) =
        SupportMessage(nextId++, sender, text, requestId, imageUrl).also { s.messages += it }

    private fun session(c: Call): SupportSession {
        val me = c.user()
        return sessions.firstOrNull { it.id == c.str("id") && it.agentId == me.id } ?: fail("会话不存在")
    }

    private fun message(m: SupportMessage) = mapOf("id" to m.id.toString(), "sender" to m.sender, "content" to m.content, "createdTime" to m.createdTime,
        "type" to if (m.imageUrl != null) "IMAGE" else "TEXT", "imageUrl" to m.imageUrl)

    private fun page(s: SupportSession, rows: List<SupportMessage>, hasMore: Boolean) =
        mapOf("rows" to rows.map(::message), "hasMore" to hasMore, "state" to s.state, "enabled" to true)

    private fun row(s: SupportSession) = mapOf(
        "id" to s.id, "siteOrigin" to "https://${s.siteName}", "state" to s.state, "lastId" to s.messages.last().id.toString(),
        "unread" to s.messages.count { it.sender == "VISITOR" && it.id > s.readThrough }, "preview" to s.messages.last().content,
        "updatedTime" to s.messages.last().createdTime, "siteName" to s.siteName, "visitorIp" to s.visitorIp,
    )
}
