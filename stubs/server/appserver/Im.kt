// Stands in for the app's servers: the IM API (friends, groups, sends, recalls, receipts, offline pulls) and the IM WebSocket.
package appserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

class Friend(val userId: Long, val friendId: Long, var isTop: Int = 0, var isNotDisturb: Int = 0)

class Member(val userId: Long, val joinedAt: Long = System.currentTimeMillis(), var quit: Boolean = false, var isTop: Int = 0, var isNotDisturb: Int = 0) {
    /** The group's name as this member remarked it (only they see it), and their nickname in the group (all members see it). */
    var remarkGroupName: String? = null
    var remarkNickName: String? = null
}

class Group(val id: Long, var name: String, val ownerId: Long) {
    var notice: String? = null
    var dissolved = false
    val members = linkedMapOf<Long, Member>()
}

class PrivateMessage(val id: Long, val sendId: Long, val recvId: Long, var type: Int, var content: String, val sendTime: Long, var status: Int = 0,
    val cloudFileIds: List<Long> = emptyList(), @Transient val clientRequestId: String? = null)

class GroupMessage(val id: Long, val groupId: Long, val sendId: Long, val sendNickName: String, val atUserIds: List<Long>, var type: Int, var content: String,
    val sendTime: Long, val cloudFileIds: List<Long> = emptyList(), @Transient val clientRequestId: String? = null)

/** WebSocket commands ({cmd, data} frames). */
const val LOGIN = 0
const val HEARTBEAT = 1
const val FORCE_LOGOUT = 2
const val PRIVATE = 3
const val GROUP = 4
const val LOADING_TYPE = 30
const val RECALL_TYPE = 10
const val NOT_FRIEND = 10011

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
        server.route(Host.IM, "GET", "friend/find/{friendId}", typed = true) { c ->
            val me = c.user()
            userInfo(server.accounts.users.firstOrNull { it.id == c.long("friendId") } ?: fail("用户不存在"), me)
        }
        server.route(Host.IM, "GET", "group/find/{groupId}", typed = true) { c -> c.user().let { groupInfo(groupOf(c, it), it) } }
        server.route(Host.IM, "GET", "group/members/{groupId}/page", typed = true) { c ->
            val g = groupOf(c, c.user())
            page(c, g.members.values.filter { !it.quit }.map { m ->
                val u = server.accounts.users.first { it.id == m.userId }
                mapOf("userId" to u.id, "showNickName" to (m.remarkNickName ?: u.nickName), "remarkNickName" to m.remarkNickName,
                    "headImage" to u.avatar, "inviterCode" to u.inviterCode, "quit" to false, "online" to online(u.id), "showGroupName" to g.name)
            })
        }
        server.route(Host.IM, "POST", "message/private/send", typed = true) { c ->
            val me = c.user()
            val to = c.long("recvId") ?: fail("recvId")
            if (friends.none { it.userId == me.id && it.friendId == to }) fail("对方不是你的好友", NOT_FRIEND)
            storePrivate(me.id, to, c.long("type")?.toInt() ?: 0, c.str("content").orEmpty(), c.str("clientRequestId"), c.longs("cloudFileIds"))
        }
        server.route(Host.IM, "POST", "message/group/send", typed = true) { c ->
            val me = c.user()
            storeGroup(groupOf(c, me).id, me.id, c.long("type")?.toInt() ?: 0, c.str("content").orEmpty(), c.longs("atUserIds"), c.str("clientRequestId"),
                c.longs("cloudFileIds"))
        }
        server.route(Host.IM, "DELETE", "message/private/recall/{id}") { c ->
            val me = c.user()
            val m = privateMessages.firstOrNull { it.id == c.long("id") && it.sendId == me.id } ?: fail("消息不存在")
            m.type = RECALL_TYPE
            m.content = server.json(mapOf("content" to "${me.nickName}撤回了一条消息"))
            send(m.recvId, PRIVATE, m)
            "ok"
        }
        server.route(Host.IM, "DELETE", "message/group/recall/{id}") { c ->
            val me = c.user()
            val m = groupMessages.firstOrNull { it.id == c.long("id") && it.sendId == me.id } ?: fail("消息不存在")
            m.type = RECALL_TYPE
            m.content = server.json(mapOf("content" to "${me.nickName}撤回了一条消息"))
            groups.first { it.id == m.groupId }.members.values.filter { !it.quit && it.userId != me.id }.forEach { send(it.userId, GROUP, m) }
            "ok"
        }
        server.route(Host.IM, "GET", "message/{kind}/receipt", typed = true) { c ->
            val key = c.str("clientRequestId")
            val m = if (c.str("kind") == "group") groupMessages.firstOrNull { it.clientRequestId == key }?.let { it.id to it.sendTime }
                else privateMessages.firstOrNull { it.clientRequestId == key }?.let { it.id to it.sendTime }
            mapOf("confirmed" to (m != null), "id" to m?.first?.toString(), "sendTime" to m?.second)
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
    fun storePrivate(sendId: Long, recvId: Long, type: Int, content: String, clientRequestId: String? = null, cloudFileIds: List<Long> = emptyList()) =
        synchronized(server.lock) {
            PrivateMessage(nextId++, sendId, recvId, type, withFileUrls(type, content, cloudFileIds), now(), 0, cloudFileIds, clientRequestId).also { m ->
                privateMessages += m
                setOf(sendId, recvId).forEach { send(it, PRIVATE, m) }
            }
        }

    fun storeGroup(groupId: Long, sendId: Long, type: Int, content: String, atUserIds: List<Long> = emptyList(), clientRequestId: String? = null,
        cloudFileIds: List<Long> = emptyList()) =
        synchronized(server.lock) {
            val g = groups.first { it.id == groupId }
            val nick = server.accounts.users.first { it.id == sendId }.nickName
            GroupMessage(nextId++, groupId, sendId, nick, atUserIds, type, withFileUrls(type, content, cloudFileIds), now(), cloudFileIds,
                clientRequestId).also { m ->
                groupMessages += m
                g.members.values.filter { !it.quit }.forEach { send(it.userId, GROUP, m) }
            }
        }

    /**
     * Media content as receivers read it: the app sends the URLs blank with the files' ids, and each becomes the URL its cloud file
     * downloads from (image 1, file 2, voice 3, video 4: a video's thumbnail is its first file, the video its last).
     */
    private fun withFileUrls(type: Int, content: String, ids: List<Long>): String {
        val keys = mapOf(1 to listOf("thumbUrl", "originUrl"), 2 to listOf("url"), 3 to listOf("url"), 4 to listOf("thumbUrl", "videoUrl"))[type]
        val o = runCatching { JsonParser.parseString(content).asJsonObject }.getOrNull()
        if (keys == null || o == null || ids.isEmpty()) return content
        keys.forEachIndexed { i, key -> o.addProperty(key, server.feed.fileUrl(if (i == 0) ids.first() else ids.last())) }
        return o.toString()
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
            "id" to g.id, "name" to g.name, "ownerId" to g.ownerId, "notice" to g.notice, "showNickName" to (m.remarkNickName ?: viewer.nickName),
            "remarkNickName" to m.remarkNickName, "showGroupName" to (m.remarkGroupName ?: g.name), "remarkGroupName" to m.remarkGroupName,
            "dissolve" to g.dissolved, "quit" to m.quit, "isBanned" to false,
            "isTop" to m.isTop, "isNotDisturb" to m.isNotDisturb,
        )
    }

    /** The group of the path's groupId, which [me] must be a member of. */
    private fun groupOf(c: Call, me: User): Group =
        groups.firstOrNull { it.id == c.long("groupId") && it.members[me.id]?.quit == false } ?: fail("群组不存在", 10007)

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
