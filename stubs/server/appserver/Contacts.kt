// Stands in for the app's servers: friend requests and friend settings, group admin (notice, remarks, bots) and invite codes, coupon gifts.
package appserver

import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** A group's bot; its push address holds [secret], so rotating the secret changes the address. */
class Webhook(val id: Long, val groupId: Long, var name: String, var description: String?, var enabled: Boolean = true,
    var secret: String = UUID.randomUUID().toString().replace("-", ""), val createdAt: Long = System.currentTimeMillis())

class FriendApply(val id: Long, val from: Long, val to: Long, val reason: String, var status: Int = 1, val createdAt: Long = System.currentTimeMillis())

const val SYSTEM = 5
const val ADDED_FRIEND = 300
const val APPLY_ADD_FRIEND = 301

class Contacts(private val server: AppServer) {
    val applies = mutableListOf<FriendApply>()
    /** Remarks a user gave a friend, by (user, friend). */
    val remarks = mutableMapOf<Pair<Long, Long>, String>()
    val webhooks = mutableListOf<Webhook>()
    private var nextId = 1L
    private val im get() = server.im

    init {
        val host = Host.IM
        server.route(host, "POST", "friend/add") { c ->
            val me = c.user()
            val to = user(c.long("friendId"))
            if (im.friends.any { it.userId == me.id && it.friendId == to.id }) fail("对方已经是你的好友")
            val apply = apply(me.id, to.id, c.str("applyReason").orEmpty())
            c.str("friendNotes")?.takeIf { it.isNotEmpty() }?.let { remarks[me.id to to.id] = it }
            applyData(apply, me.id).plus("createdTime" to iso(apply.createdAt))
        }
        server.route(host, "GET", "friend/apply/page", typed = true) { c ->
            val me = c.user()
            im.page(c, applies.filter { it.to == me.id || it.from == me.id }.map { applyData(it, me.id) })
        }
        server.route(host, "POST", "friend/agreedAddFriend") { c ->
            val me = c.user()
            val apply = applies.firstOrNull { it.id == c.long("id") && it.to == me.id } ?: fail("好友申请不存在")
            apply.status = 3
            im.makeFriends(apply.from, apply.to)
            im.send(apply.from, SYSTEM, mapOf("type" to ADDED_FRIEND, "content" to server.json(applyData(apply, apply.from))))
            "success"
        }
        server.route(host, "PUT", "friend/remark") { c -> friend(c).let { remarks[it.userId to it.friendId] = c.str("remark").orEmpty() }; "success" }
        server.route(host, "PUT", "friend/isTop") { c -> friend(c).isTop = c.long("isTop")!!.toInt(); "success" }
        server.route(host, "PUT", "friend/isNotDisturb") { c -> friend(c).isNotDisturb = c.long("isNotDisturb")!!.toInt(); "success" }
        server.route(host, "PUT", "group/isTop") { c -> member(c, c.user()).second.isTop = c.long("isTop")!!.toInt(); "success" }
        server.route(host, "PUT", "group/isNotDisturb") { c -> member(c, c.user()).second.isNotDisturb = c.long("isNotDisturb")!!.toInt(); "success" }
        server.route(host, "DELETE", "friend/delete/{friendId}") { c ->
            val f = friend(c)
            im.friends.removeAll { (it.userId == f.userId && it.friendId == f.friendId) || (it.userId == f.friendId && it.friendId == f.userId) }
            "success"
        }

        server.route(host, "POST", "group/create") { c ->
            val me = c.user()
            im.groupInfo(im.createGroup(me.id, c.str("name").orEmpty(), longs(c, "memberIds")), me)
        }
        server.route(host, "GET", "group/find/{groupId}") { c -> c.user().let { im.groupInfo(member(c, it).first, it) } }
        server.route(host, "GET", "group/members/{groupId}/page", typed = true) { c ->
            val (g, _) = member(c, c.user())
            im.page(c, g.members.values.map { m ->
                val u = user(m.userId)
                mapOf("userId" to u.id, "showNickName" to u.nickName, "headImage" to u.avatar, "inviterCode" to u.inviterCode,
                    "quit" to m.quit, "online" to im.online(u.id), "showGroupName" to g.name)
            })
        }
        server.route(host, "PUT", "group/modifyGroupName") { c ->
            val me = c.user()
            val g = owned(c, me)
            g.name = c.str("groupName")?.takeIf { it.isNotBlank() } ?: fail("群名称不能为空")
            im.groupInfo(g, me)
        }
        server.route(host, "PUT", "group/modifyGroupNotice") { c ->
            val me = c.user()
            val g = owned(c, me)
            g.notice = c.str("groupNotice").orEmpty()
            im.groupInfo(g, me)
        }
        server.route(host, "PUT", "group/modifyGroupRemarkGroupName") { c ->
            val me = c.user()
            val (g, m) = member(c, me)
            m.remarkGroupName = c.str("remarkGroupName")?.takeIf { it.isNotEmpty() }
            im.groupInfo(g, me)
        }
        server.route(host, "PUT", "group/modifyGroupRemarkNickName") { c ->
            val me = c.user()
            val (g, m) = member(c, me)
            m.remarkNickName = c.str("remarkNickName")?.takeIf { it.isNotEmpty() }
            im.groupInfo(g, me)
        }
        server.route(host, "GET", "group/{groupId}/webhooks", typed = true) { c ->
            val g = owned(c, c.user())
            webhooks.filter { it.groupId == g.id }.map(::webhookData)
        }
        server.route(host, "POST", "group/{groupId}/webhooks") { c ->
            val g = owned(c, c.user())
            val name = c.str("name")?.takeIf { it.isNotBlank() } ?: fail("机器人名称不能为空")
            webhookData(Webhook(nextId++, g.id, name, c.str("description")).also { webhooks += it })
        }
        server.route(host, "PUT", "group/{groupId}/webhooks/{webhookId}") { c ->
            val w = webhook(c)
            c.str("name")?.takeIf { it.isNotBlank() }?.let { w.name = it }
            c.str("description")?.let { w.description = it }
            c.str("enabled")?.let { w.enabled = it.toBoolean() }
            webhookData(w)
        }
        server.route(host, "DELETE", "group/{groupId}/webhooks/{webhookId}") { c -> webhooks.remove(webhook(c)); "success" }
        server.route(host, "POST", "group/{groupId}/webhooks/{webhookId}/rotate") { c ->
            webhookData(webhook(c).apply { secret = UUID.randomUUID().toString().replace("-", "") })
        }
        server.route(host, "POST", "group/invite") { c ->
            val me = c.user()
            val g = member(c, me).first
            longs(c, "friendIds").forEach { g.members[it] = Member(it) }
            "success"
        }
        server.route(host, "DELETE", "group/kick/{groupId}") { c ->
            val g = owned(c, c.user())
            c.str("userId").orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }.forEach { g.members[it]?.quit = true }
            "success"
        }
        server.route(host, "DELETE", "group/quit/{groupId}") { c ->
            val me = c.user()
            val g = member(c, me).first
            if (g.ownerId == me.id) fail("群主不能退出群聊")
            g.members.getValue(me.id).quit = true
            "success"
        }
        server.route(host, "DELETE", "group/delete/{groupId}") { c -> owned(c, c.user()).dissolved = true; "success" }
        server.route(host, "GET", "group/getInviteCode") { c -> inviteCode(member(c, c.user()).first).toString() }
        server.route(host, "GET", "group/scanGroupByInviteCode") { c ->
            val me = c.user()
            val g = byInviteCode(c.long("inviterCode"))
            mapOf("groupId" to g.id, "groupName" to g.name, "memberHeaders" to emptyList<String>(), "inGroup" to (g.members[me.id]?.quit == false))
        }
        server.route(host, "POST", "group/joinGroup") { c ->
            val me = c.user()
            val g = byInviteCode(c.long("inviterCode"))
            g.members[me.id] = Member(me.id)
            "success"
        }

        server.route(host, "POST", "trans/coupons") { c ->
            val me = c.user()
            val to = user(c.long("toUserId"))
            if (im.friends.none { it.userId == me.id && it.friendId == to.id }) fail("对方不是你的好友")
            val coupon = server.wallet.coupons.firstOrNull { it.userId == me.id && it.code == c.str("couponId") && it.received } ?: fail("优惠券不存在")
            server.wallet.coupons[server.wallet.coupons.indexOf(coupon)] = Coupon(coupon.code, to.id, coupon.campaign, true)
            "success"
        }
    }

    /** [from] asks [to] to be friends; [to] hears of it at once. */
    fun apply(from: Long, to: Long, reason: String): FriendApply = synchronized(server.lock) {
        FriendApply(nextId++, from, to, reason).also {
            applies += it
            im.send(to, SYSTEM, mapOf("type" to APPLY_ADD_FRIEND, "content" to server.json(applyData(it, to))))
        }
    }

    /** ApplyFriendData as [viewer] (the applicant or the one asked) sees [a]: friendId is the other side. */
    private fun applyData(a: FriendApply, viewer: Long): Map<String, Any?> {
        val other = user(if (viewer == a.from) a.to else a.from)
        return mapOf("id" to a.id, "friendId" to other.id, "friendNickName" to other.nickName, "friendHeadImage" to other.avatar,
            "inviterCode" to other.inviterCode, "applyReason" to a.reason, "createdTime" to a.createdAt,
            "status" to if (viewer == a.from && a.status == 3) 2 else a.status, "userId" to viewer)
    }

    private fun iso(t: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).format(Date(t))

    private fun user(id: Long?): User = server.accounts.users.firstOrNull { it.id == id } ?: fail("用户不存在")

    private fun friend(c: Call): Friend {
        val me = c.user()
        return im.friends.firstOrNull { it.userId == me.id && it.friendId == c.long("friendId") } ?: fail("对方不是你的好友")
    }

    private fun member(c: Call, me: User): Pair<Group, Member> {
        val g = im.groups.firstOrNull { it.id == c.long("groupId") && !it.dissolved } ?: fail("群聊不存在")
        return g to (g.members[me.id]?.takeIf { !it.quit } ?: fail("你不在该群聊中"))
    }

    private fun owned(c: Call, me: User): Group = member(c, me).first.also { if (it.ownerId != me.id) fail("只有群主可以操作") }

    private fun byInviteCode(code: Long?): Group = im.groups.firstOrNull { inviteCode(it) == code && !it.dissolved } ?: fail("邀请码无效")

    private fun webhook(c: Call): Webhook {
        val g = owned(c, c.user())
        return webhooks.firstOrNull { it.id == c.long("webhookId") && it.groupId == g.id } ?: fail("机器人不存在")
    }

    /** GroupWebhookResponse: the owner sees the full push address, which carries the secret. */
    private fun webhookData(w: Webhook) = mapOf(
        "id" to w.id, "groupId" to w.groupId, "name" to w.name, "description" to w.description, "secretHint" to "****${w.secret.takeLast(4)}",
        "enabled" to w.enabled, "webhookUrl" to "${server.rootUrl}/im/webhook/${w.id}/${w.secret}", "lastUsedTime" to null, "createdTime" to w.createdAt,
    )

    private fun longs(c: Call, name: String): List<Long> =
        JsonParser.parseString(c.request.body.clone().readUtf8()).asJsonObject.getAsJsonArray(name).map { it.asLong }

    fun inviteCode(g: Group) = 900000L + g.id
}
