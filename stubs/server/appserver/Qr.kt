// Stands in for the app's servers: PC sign-in by scanning (scanQrLogin/*) (group invite codes: Contacts.kt).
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
    }

    /** What a PC shows as its sign-in QR code. */
    fun newScanLogin(): ScanLogin = synchronized(server.lock) { ScanLogin(UUID.randomUUID().toString()).also { scanLogins += it } }
}
