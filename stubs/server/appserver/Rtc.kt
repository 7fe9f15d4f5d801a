// Stands in for the app's servers: 1:1 calls (webrtc/private/*) and their RTC signals, LAN file-transfer signals.
package appserver

import java.util.UUID

class RtcCall(val id: String, val caller: Long, val callee: Long, val mode: String) {
    val channel = "p2p-$id"
    val expiresAt = System.currentTimeMillis() + 3600_000L
    var accepted = false
}

/** Signal types (private message types) relayed to the peer's socket. */
const val RTC_CALL_VOICE = 100
const val RTC_CALL_VIDEO = 101
const val RTC_ACCEPT = 102
const val RTC_REJECT = 103
const val RTC_CANCEL = 104
const val RTC_FAILED = 105
const val RTC_HANDUP = 106
val FILE_TRANSFER_TYPES = listOf("offer", "answer", "candidate", "accept", "reject", "cancel", "complete", "failed")

class Rtc(private val server: AppServer) {
    val calls = mutableListOf<RtcCall>()
    val appKey = "ladle-nertc"
    private var signals = 0L

    init {
        val im = Host.IM
        server.route(im, "POST", "webrtc/private/call", typed = true) { c ->
            val me = c.user()
            val peer = server.accounts.users.firstOrNull { it.id == c.long("uid") } ?: fail("用户不存在")
            if (peer.id == me.id) fail("不能呼叫自己")
            if (calls.any { it.involves(me.id) || it.involves(peer.id) }) fail("对方忙线中")
            val mode = if (c.str("mode") == "video") "video" else "voice"
            val call = RtcCall(UUID.randomUUID().toString(), me.id, peer.id, mode).also { calls += it }
            signal(call, me.id, if (mode == "video") RTC_CALL_VIDEO else RTC_CALL_VOICE)
            credential(call, me.id)
        }
        server.route(im, "POST", "webrtc/private/accept", typed = true) { c ->
            val me = c.user()
            val call = calls.firstOrNull { it.id == c.str("callId") && it.callee == me.id && it.caller == c.long("uid") && !it.accepted }
                ?: fail("通话已结束")
            call.accepted = true
            signal(call, me.id, RTC_ACCEPT)
            credential(call, me.id)
        }
        terminal("reject", RTC_REJECT) { me, peer -> callee == me && caller == peer && !accepted }
        terminal("cancel", RTC_CANCEL) { me, peer -> caller == me && callee == peer && !accepted }
        terminal("handup", RTC_HANDUP) { me, peer -> involves(me) && involves(peer) }
        terminal("failed", RTC_FAILED) { me, peer -> involves(me) && involves(peer) }
        server.route(im, "POST", "webrtc/private/heartbeat") { c ->
            val me = c.user()
            calls.firstOrNull { it.involves(me.id) && it.involves(c.long("uid") ?: 0) } ?: fail("通话已结束")
            null
        }
        server.route(im, "GET", "webrtc/private/pending/{callId}", typed = true) { c ->
            val me = c.user()
            calls.firstOrNull { it.id == c.str("callId") && it.callee == me.id && !it.accepted }?.let(::info) ?: fail("通话已结束")
        }
        server.route(im, "GET", "webrtc/private/pending", typed = true) { c ->
            val me = c.user()
            calls.firstOrNull { it.callee == me.id && !it.accepted }?.let(::info)
        }
        server.route(im, "POST", "file-transfer/private/signal") { c ->
            val me = c.user()
            val peer = server.accounts.users.firstOrNull { it.id == c.long("uid") } ?: fail("用户不存在")
            val type = FILE_TRANSFER_TYPES.indexOf(c.str("type")).takeIf { it >= 0 } ?: fail("未知信令")
            if (c.str("transferId").isNullOrBlank()) fail("缺少 transferId")
            relay(me.id, peer.id, 120 + type, c.request.body.clone().readUtf8())
            null
        }
    }

    private fun RtcCall.involves(userId: Long) = caller == userId || callee == userId

    /** A request that ends the call between the caller and the peer `uid` that [match] finds, and tells the peer. */
    private fun terminal(path: String, type: Int, match: RtcCall.(me: Long, peer: Long) -> Boolean) =
        server.route(Host.IM, "POST", "webrtc/private/$path") { c ->
            val me = c.user()
            val call = calls.firstOrNull { it.match(me.id, c.long("uid") ?: 0) } ?: fail("通话已结束")
            calls.remove(call)
            signal(call, me.id, type)
            null
        }

    private fun credential(call: RtcCall, userId: Long) = mapOf(
        "appKey" to appKey, "callId" to call.id, "channelName" to call.channel, "rtcUid" to rtcUid(call, userId),
        "token" to UUID.randomUUID().toString(), "expiresAt" to call.expiresAt,
    )

    private fun rtcUid(call: RtcCall, userId: Long) = if (userId == call.caller) 1000 + call.caller else 2000 + call.callee

    /** RtcCallResponse; RTC signals carry the same fields. */
    fun info(call: RtcCall) = mapOf(
        "provider" to "nertc", "version" to 1, "callId" to call.id, "channelName" to call.channel, "callerId" to call.caller,
        "callerName" to server.accounts.users.first { it.id == call.caller }.nickName, "calleeId" to call.callee,
        "callerRtcUid" to rtcUid(call, call.caller), "calleeRtcUid" to rtcUid(call, call.callee), "mode" to call.mode,
        "expiresAt" to call.expiresAt,
    )

    private fun signal(call: RtcCall, from: Long, type: Int) =
        relay(from, if (from == call.caller) call.callee else call.caller, type, server.json(info(call)))

    /** Sends a signal to [to]'s open sockets as a private message of [type]; signals are not kept for offline pulls. */
    private fun relay(from: Long, to: Long, type: Int, content: String) = server.im.send(to, PRIVATE, mapOf(
        "id" to 1_000_000_000L + ++signals, "sendId" to from, "recvId" to to, "type" to type, "content" to content,
        "sendTime" to System.currentTimeMillis(), "status" to 0,
    ))
}
