// Stands in for the app's servers: what a user would read on the phone or get from WeChat/Alipay, over HTTP for scripts.
package appserver

/** Plain-text answers under `<root>/_dev/`; 404 when there is nothing to read. */
class Dev(server: AppServer) {
    init {
        val accounts = server.accounts
        server.route(Host.DEV, "GET", "sms") { c -> text(accounts.sentSmsCode(c.str("phone").orEmpty())) }
        server.route(Host.DEV, "GET", "wechat/authCode") { c ->
            text(accounts.wechatAuthCode(c.str("openId") ?: fail("openId?"), c.str("nickName") ?: "微信用户"))
        }
        server.route(Host.DEV, "GET", "alipay/authCode") { c ->
            text(accounts.alipayAuthCode(c.str("userId") ?: fail("userId?"), c.str("nickName") ?: "支付宝用户"))
        }
        server.route(Host.DEV, "GET", "release") { c ->
            server.releases.publish(c.str("version") ?: fail("version?"), c.long("upgradeType")?.toInt() ?: 1,
                c.str("url") ?: fail("url?"), c.str("desc"))
            text("ok")
        }
    }
}
