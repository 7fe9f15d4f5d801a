// Stands in for the app's servers: a friend's card, sending and recalling private messages on the IM host.
package appserver

class Messages(server: AppServer) {
    init {
        val im = server.im
        server.route(Host.IM, "GET", "friend/find/{friendId}", typed = true) { c ->
            val me = c.user()
            im.userInfo(server.accounts.users.firstOrNull { it.id == c.long("friendId") } ?: fail("用户不存在"), me)
        }
        server.route(Host.IM, "POST", "message/private/send", typed = true) { c ->
            val me = c.user()
            val to = c.long("recvId") ?: fail("recvId?")
            if (im.friends.none { it.userId == me.id && it.friendId == to }) fail("对方不是你的好友")
            im.storePrivate(me.id, to, c.long("type")?.toInt() ?: 0, c.str("content").orEmpty())
        }
        server.route(Host.IM, "DELETE", "message/private/recall/{id}") { c ->
            val me = c.user()
            val m = im.privateMessages.firstOrNull { it.id == c.long("id") && it.sendId == me.id } ?: fail("消息不存在")
            m.status = RECALLED
            im.send(m.recvId, PRIVATE, mapOf("id" to m.id, "sendId" to m.sendId, "recvId" to m.recvId, "type" to RECALL_TYPE,
                "content" to server.json(mapOf("content" to "${me.nickName}撤回了一条消息")), "sendTime" to m.sendTime))
            "ok"
        }
    }

    companion object {
        const val RECALL_TYPE = 10
        const val RECALLED = 2
    }
}
