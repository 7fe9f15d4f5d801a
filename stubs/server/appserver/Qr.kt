// Stands in for the app's servers: PC sign-in by scanning (scanQrLogin/*) and group invite codes.
package appserver

import java.util.UUID

/** A PC's sign-in code: bound to the phone user who scanned it, then approved (1) or refused (2). */
class ScanLogin(val code: String) {
    var userId: Long? = null
    var result: Int? = null
}

class Qr(private val server: AppServer) {
    val scanLogins = mutableListOf<ScanLogin>()

    init {
        server.route(Host.APP, "GET", "scanQrLogin/genScanQr") { newScanLogin().code }
        server.route(Host.APP, "GET", "scanQrLogin/bindQrCode") { c ->
            val me = c.user()
            val login = scanLogins.firstOrNull { it.code == c.str("qrCode") && it.result == null } ?: fail("二维码已失效")
            if (login.userId != null && login.userId != me.id) fail("二维码已被扫描")
            login.userId = me.id
            login.code
        }
        server.route(Host.APP, "POST", "scanQrLogin/authScanLogin") { c ->
            val me = c.user()
            val login = scanLogins.firstOrNull { it.code == c.str("qrCode") && it.userId == me.id && it.result == null } ?: fail("请重新扫码")
            login.result = c.str("result")?.toIntOrNull()?.takeIf { it == 1 || it == 2 } ?: fail("参数错误")
            login.code
        }
        server.route(Host.IM, "GET", "group/getInviteCode") { c ->
            val me = c.user()
            server.im.groups.firstOrNull { it.id == c.long("groupId") && it.members[me.id]?.quit == false }?.id?.toString() ?: fail("群聊不存在")
        }
        server.route(Host.IM, "GET", "group/scanGroupByInviteCode", typed = true) { c ->
            val me = c.user()
            val g = server.im.groups.firstOrNull { it.id.toString() == c.str("inviterCode") && !it.dissolved } ?: fail("群邀请已失效")
            val heads = g.members.values.filter { !it.quit }.mapNotNull { m -> server.accounts.users.firstOrNull { it.id == m.userId }?.avatar }
            mapOf("groupId" to g.id, "groupName" to g.name, "memberHeaders" to heads, "inGroup" to (g.members[me.id]?.quit == false))
        }
    }

    /** What a PC shows as its sign-in QR code. */
    fun newScanLogin(): ScanLogin = synchronized(server.lock) { ScanLogin(UUID.randomUUID().toString()).also { scanLogins += it } }
}
