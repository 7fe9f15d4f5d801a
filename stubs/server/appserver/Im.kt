// Stands in for the app's servers: the IM API (friends, groups, offline pulls) and the IM WebSocket.
package appserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

class Friend(val userId: Long, val friendId: Long, var isTop: Int = 0, var isNotDisturb: Int = 0)

class Member(val userId: Long, val joinedAt: Long = System.currentTimeMillis(), var quit: Boolean = false, var isTop: Int = 0, var isNotDisturb: Int = 0)

class Group(val id: Long, var name: String, val ownerId: Long) {
    var notice: String? = null
    var dissolved = false
    val members = linkedMapOf<Long, Member>()
}

class PrivateMessage(val id: Long, val sendId: Long, val recvId: Long, val type: Int, val content: String, val sendTime: Long, var status: Int = 0)

class GroupMessage(val id: Long, val groupId: Long, val sendId: Long, val sendNickName: String, val atUserIds: List<Long>, val type: Int, val content: String, val sendTime: Long)

/** WebSocket commands ({cmd, data} frames). */
const val LOGIN = 0
const val HEARTBEAT = 1
const val FORCE_LOGOUT = 2
const val PRIVATE = 3
const val GROUP = 4
const val LOADING_TYPE = 30

class Im(private val server: AppServer) {
    val friends = mutableListOf<Friend>()
    val groups = mutableListOf<Group>()
    val privateMessages = mutableListOf<PrivateMessage>()
    val groupMessages = mutableListOf<GroupMessage>()
    /** Open sockets and the user each is logged in as (null before LOGIN). */
    private val sockets = mutableMapOf<WebSocket, Long?>()
    /** Handlers of the other commands a logged-in socket sends (3 PRIVATE, 4 GROUP, RTC signals, ...), by cmd. */
    val frameHandlers = mutableMapOf<Int, (userId: Long, data: JsonObject?) -> Unit>()
    private var nextId = 1L

    init {
        server.route(Host.IM, "GET", "friend/page", typed = true) { c ->
            val me = c.user()
            page(c, friends.filter { it.userId == me.id }.mapNotNull { f -> server.accounts.users.firstOrNull { it.id == f.friendId } }
                .map { userInfo(it, me) })
        }
        server.route(Host.IM, "GET", "group/page", typed = true) { c ->
            val me = c.user()
            page(c, groups.filter { g -> g.members[me.id]?.quit == false }.map { groupInfo(it, me) })
        }
        server.route(Host.IM, "GET", "message/private/pullOfflineMessage") { c ->
            val me = c.user()
            val minId = c.long("minId") ?: 0
            val list = privateMessages.filter { it.id > minId && (it.recvId == me.id || it.sendId == me.id) }
            send(me.id, PRIVATE, mapOf("sendId" to me.id, "recvId" to me.id, "id" to 0, "type" to LOADING_TYPE, "content" to "true", "sendTime" to now()))
            list.forEach { send(me.id, PRIVATE, it) }
            send(me.id, PRIVATE, mapOf("sendId" to me.id, "recvId" to me.id, "id" to 0, "type" to LOADING_TYPE, "content" to "false", "sendTime" to now()))
            list.size.toString()
        }
        server.route(Host.IM, "GET", "message/group/pullOfflineMessage") { c ->
            val me = c.user()
            val minId = c.long("minId") ?: 0
            val list = groupMessages.filter { m ->
                val member = groups.firstOrNull { it.id == m.groupId }?.members?.get(me.id)
                m.id > minId && member != null && !member.quit && m.sendTime >= member.joinedAt
            }
            val loading = { on: Boolean -> mapOf("sendId" to me.id, "groupId" to 0, "sendNickName" to "", "atUserIds" to emptyList<Long>(),
                "id" to 0, "type" to LOADING_TYPE, "content" to on.toString(), "sendTime" to now()) }
            send(me.id, GROUP, loading(true))
            list.forEach { send(me.id, GROUP, it) }
            send(me.id, GROUP, loading(false))
            list.size.toString()
        }
    }

    /** A new account gets the official customer service (100002) as its first friend. */
    fun welcome(u: User) = server.accounts.byCode("100002")?.let { makeFriends(u.id, it.id) }

    fun makeFriends(a: Long, b: Long) = synchronized(server.lock) {
        listOf(a to b, b to a).filter { (x, y) -> friends.none { it.userId == x && it.friendId == y } }.forEach { (x, y) -> friends += Friend(x, y) }
    }

    fun createGroup(ownerId: Long, name: String, memberIds: List<Long>): Group = synchronized(server.lock) {
        Group(nextId++, name, ownerId).also { g -> (listOf(ownerId) + memberIds).forEach { g.members[it] = Member(it) }; groups += g }
    }

    /** Stores a private message and delivers it to both parties' open sockets; offline ones get it in their next pull. */
    fun storePrivate(sendId: Long, recvId: Long, type: Int, content: String): PrivateMessage = synchronized(server.lock) {
        PrivateMessage(nextId++, sendId, recvId, type, content, now()).also { m ->
            privateMessages += m
            setOf(sendId, recvId).forEach { send(it, PRIVATE, m) }
        }
    }

    fun storeGroup(groupId: Long, sendId: Long, type: Int, content: String, atUserIds: List<Long> = emptyList()): GroupMessage = synchronized(server.lock) {
        val g = groups.first { it.id == groupId }
        val nick = server.accounts.users.first { it.id == sendId }.nickName
        GroupMessage(nextId++, groupId, sendId, nick, atUserIds, type, content, now()).also { m ->
            groupMessages += m
            g.members.values.filter { !it.quit }.forEach { send(it.userId, GROUP, m) }
        }
    }

    fun online(userId: Long) = sockets.containsValue(userId)

    /** Sends one {cmd, data} frame to every socket [userId] is logged in on. */
    fun send(userId: Long, cmd: Int, data: Any?) {
        val frame = server.json(mapOf("cmd" to cmd, "data" to data))
        sockets.filterValues { it == userId }.keys.forEach { it.send(frame) }
    }

    fun forceLogout(userId: Long, reason: String) {
        sockets.filterValues { it == userId }.keys.forEach { ws ->
            ws.send(server.json(mapOf("cmd" to FORCE_LOGOUT, "data" to reason)))
            ws.close(1000, "force logout")
            sockets.remove(ws)
        }
    }

    /** UserInfoResponse as [viewer] sees [u]. */
    fun userInfo(u: User, viewer: User): Map<String, Any?> {
        val f = friends.firstOrNull { it.userId == viewer.id && it.friendId == u.id }
        return mapOf(
            "id" to u.id, "userName" to u.inviterCode.toString(), "nickName" to u.nickName, "sex" to u.sex,
            "type" to if (u.inviterCode < 100100) 0 else 1, "signature" to u.signature, "headImage" to u.avatar,
            "headImageThumb" to u.avatar, "inviterCode" to u.inviterCode, "online" to online(u.id), "isBanned" to u.banned,
            "isTop" to (f?.isTop ?: 0), "isNotDisturb" to (f?.isNotDisturb ?: 0), "isFriend" to (f != null),
        )
    }

    fun groupInfo(g: Group, viewer: User): Map<String, Any?> {
        val m = g.members.getValue(viewer.id)
        return mapOf(
            "id" to g.id, "name" to g.name, "ownerId" to g.ownerId, "notice" to g.notice, "showNickName" to viewer.nickName,
            "showGroupName" to g.name, "dissolve" to g.dissolved, "quit" to m.quit, "isBanned" to false,
            "isTop" to m.isTop, "isNotDisturb" to m.isNotDisturb,
        )
    }

    fun page(c: Call, all: List<Any>): Map<String, Any> {
        val page = (c.str("page") ?: c.str("pageNum"))?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = c.str("pageSize")?.toIntOrNull()?.coerceIn(1, 500) ?: 20
        return mapOf("items" to all.drop((page - 1) * size).take(size), "total" to all.size, "page" to page, "pageSize" to size,
            "hasMore" to (page * size < all.size))
    }

    private fun now() = System.currentTimeMillis()

    fun upgrade(): MockResponse = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(server.lock) { sockets[webSocket] = null }

        override fun onMessage(webSocket: WebSocket, text: String) = synchronized(server.lock) { frame(webSocket, text) }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
            synchronized(server.lock) { sockets.remove(webSocket) }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(server.lock) { sockets.remove(webSocket) }
        }
    })

    private fun frame(ws: WebSocket, text: String) {
        val f = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
        val cmd = f.get("cmd")?.takeIf { it.isJsonPrimitive }?.asInt ?: return
        val data = f.get("data")?.takeIf { it.isJsonObject }?.asJsonObject
        when (cmd) {
            LOGIN -> {
                val u = data?.get("accessToken")?.takeIf { it.isJsonPrimitive }?.asString?.let { server.accounts.byToken(it) }
                if (u == null || u.banned) {
                    ws.send(server.json(mapOf("cmd" to FORCE_LOGOUT, "data" to if (u == null) "登录已失效，请重新登录" else "账号已被封禁")))
                    ws.close(1000, "login failed")
                    sockets.remove(ws)
                } else {
                    sockets[ws] = u.id
                    ws.send(server.json(mapOf("cmd" to LOGIN, "data" to emptyMap<String, Any>())))
                }
            }
            HEARTBEAT -> ws.send(server.json(mapOf("cmd" to HEARTBEAT, "data" to emptyMap<String, Any>())))
            else -> sockets[ws]?.let { userId -> frameHandlers[cmd]?.invoke(userId, data) }
        }
    }
}
