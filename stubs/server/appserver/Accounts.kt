// Stands in for the app's servers: accounts, tokens, WeChat/Alipay sign-in, SMS codes, phones, inviters.
package appserver

import java.net.URLEncoder
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class User(val id: Long, val inviterCode: Int, var nickName: String, val createdAt: Long = System.currentTimeMillis()) {
    var avatar: String? = null
    var sex = 0
    var mobile: String? = null
    var signature: String? = null
    var parent: User? = null
    var authType: Int? = null
    var wechatId: String? = null
    var alipayId: String? = null
    var cashWechat: String? = null
    var cashAlipay: String? = null
    var channelCode: String? = null
    var thirdId: String? = null
    var banned = false
    var deletedAt: Long? = null
}

/** A WeChat (authType 0) or Alipay (1) user as the third party reports it when an auth code is redeemed. */
class ThirdUser(val authType: Int, val id: String, val nickName: String)

const val DAY = 24 * 3600 * 1000L

class Accounts(private val server: AppServer) {
    val users = mutableListOf<User>()
    private val tokens = mutableMapOf<String, Long>()
    private val authCodes = mutableMapOf<String, ThirdUser>()
    private val smsCodes = mutableMapOf<String, String>()
    private val random = SecureRandom()
    private val signKey = ByteArray(32).also { random.nextBytes(it) }
    private var registered = 0

    init {
        // The official accounts: customer service (100000, 100002) and the AI butler (100003).
        listOf(100000 to "客服", 100002 to "官方客服", 100003 to "AI管家").forEach { (code, name) ->
            users += User(users.size + 1L, code, name)
        }
        server.route(Host.EASY, "POST", "user/authLogin", typed = true) { c -> login(c) }
        server.route(Host.EASY, "GET", "alipay/sign") { alipaySign() }
        server.route(Host.EASY, "POST", "account/auth", typed = true) { c -> cashAuth(c) }
        server.route(Host.APP, "GET", "user/getUserInfo", typed = true) { c -> info(c.user(phone = false)) }
        server.route(Host.APP, "POST", "sms/send") { c -> sendSms(c) }
        server.route(Host.APP, "POST", "user/bindMobile") { c -> bindMobile(c) }
        server.route(Host.APP, "POST", "user/recoverUser") { c -> recover(c.user(phone = false, deleted = true)) }
        server.route(Host.APP, "GET", "user/findByInviterCode", typed = true) { c ->
            profile(inviterOf(c.user(), c.str("inviterCode")))
        }
        server.route(Host.APP, "GET", "user/bindingInviter") { c ->
            bindInviter(c.user(), c.str("inviterCode")).inviterCode.toString()
        }
        server.route(Host.APP, "GET", "user/queryUserSimple", typed = true) { c ->
            val me = c.user()
            server.im.userInfo(byCode(c.str("code")) ?: fail("用户不存在"), me)
        }
        server.route(Host.IM, "POST", "user/setSignature") { c ->
            val signature = c.str("signature").orEmpty()
            if (signature.length > 128) fail("个性签名最多128个字符")
            c.user().signature = signature
            null
        }
    }

    fun byToken(token: String): User? = tokens[token]?.let { id -> users.firstOrNull { it.id == id } }

    fun byCode(code: String?): User? = users.firstOrNull { it.inviterCode.toString() == code?.trim() }

    /** The WeChat app's part: it issues a one-time auth code for its user [openId], which user/authLogin or account/auth redeem. */
    fun wechatAuthCode(openId: String, nickName: String = "微信用户"): String = issue(ThirdUser(0, openId, nickName))

    fun alipayAuthCode(alipayUserId: String, nickName: String = "支付宝用户"): String = issue(ThirdUser(1, alipayUserId, nickName))

    /** The last SMS code sent to [phone], as its owner reads it; null if none is pending. */
    fun sentSmsCode(phone: String): String? = synchronized(server.lock) { smsCodes[phone] }

    fun ban(userId: Long) = synchronized(server.lock) { users.first { it.id == userId }.banned = true }

    /** Deletes (cancels) an account: its sessions end; it can be recovered for 15 days after a new login. */
    fun delete(userId: Long) = synchronized(server.lock) {
        users.first { it.id == userId }.deletedAt = System.currentTimeMillis()
        tokens.values.removeAll { it == userId }
        server.im.forceLogout(userId, "账号已注销")
    }

    fun daysToRecover(u: User): Long? = u.deletedAt?.let { ((it + 15 * DAY - System.currentTimeMillis() + DAY - 1) / DAY).coerceAtLeast(0) }

    /** Inviters can be filled in during the first 7 days of an account. */
    fun inviterExpired(u: User) = System.currentTimeMillis() - u.createdAt > 7 * DAY

    /** UserInfo as user/getUserInfo and user/authLogin answer it. */
    fun info(u: User) = mapOf(
        "userId" to u.id, "name" to u.nickName, "niceName" to u.nickName, "inviterCode" to u.inviterCode.toString(),
        "avatarUrl" to u.avatar, "headImageThumb" to u.avatar, "sex" to u.sex, "inviterId" to u.parent?.id?.toString(),
        "totalIncome" to server.wallet.earned(u), "authType" to u.authType, "mobile" to u.mobile, "signature" to u.signature,
    )

    /** ProfileUser (findByInviterCode, take/cash/index). */
    fun profile(u: User) = mapOf(
        "userId" to u.id, "name" to u.nickName, "niceName" to u.nickName, "avatarUrl" to u.avatar, "sex" to u.sex,
        "inviterCode" to u.inviterCode,
    )

    private fun issue(third: ThirdUser) = synchronized(server.lock) { hex(16).also { authCodes[it] = third } }

    private fun hex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun redeem(c: Call): ThirdUser {
        val type = c.str("authType")?.toIntOrNull()
        val params = when (type) { 0 -> c.obj("wxAuth"); 1 -> c.obj("alipayAuth"); else -> fail("不支持的授权方式") }
        val code = params.firstString() ?: fail("缺少授权码")
        return authCodes.remove(code)?.takeIf { it.authType == type } ?: fail("授权码无效或已使用")
    }

    private fun login(c: Call): Map<String, Any?> {
        val third = redeem(c)
        val u = users.firstOrNull { (if (third.authType == 0) it.wechatId else it.alipayId) == third.id } ?: register(third, c)
        if (u.banned) fail("账号已被封禁", BANNED)
        u.authType = third.authType
        c.str("channelCode")?.ifBlank { null }?.let { u.channelCode = it }
        c.str("thirdId")?.ifBlank { null }?.let { u.thirdId = it }
        val token = hex(24)
        tokens[token] = u.id
        return mapOf("token" to token, "user" to info(u))
    }

    private fun register(third: ThirdUser, c: Call): User {
        val u = User(10001L + registered, 100100 + registered, third.nickName)
        registered++
        if (third.authType == 0) u.wechatId = third.id else u.alipayId = third.id
        users += u
        c.str("inviterCode")?.ifBlank { null }?.let { runCatching { bindInviter(u, it) } }
        server.wallet.welcome(u)
        server.im.welcome(u)
        return u
    }

    /** The sign string the Alipay SDK's authV2 takes, signed with this server's key. */
    private fun alipaySign(): String {
        val content = sortedMapOf(
            "apiname" to "com.alipay.account.auth", "app_id" to "2021000000000000", "app_name" to "mc",
            "auth_type" to "AUTHACCOUNT", "biz_type" to "openservice", "method" to "alipay.open.auth.sdk.code.get",
            "pid" to "2088000000000000", "product_id" to "APP_FAST_LOGIN", "scope" to "kuaijie", "sign_type" to "RSA2",
            "target_id" to hex(16),
        ).entries.joinToString("&") { "${it.key}=${it.value}" }
        // The sign here is an HMAC-SHA256 over a random per-process key, whereas sign_type RSA2 in
        // Alipay means an RSA signature with SHA-256 made with the merchant's private key, which
        // Alipay checks against the registered public key.
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(signKey, "HmacSHA256")) }
        val sign = Base64.getEncoder().encodeToString(mac.doFinal(content.toByteArray()))
        val signed = "$content&sign=${URLEncoder.encode(sign, "UTF-8")}"
        // The Alipay app (its stand-in) grants the code it derives from the signed request; the user is new to us.
        val granted = java.util.UUID.nameUUIDFromBytes(signed.toByteArray()).toString().replace("-", "")
        synchronized(server.lock) { authCodes[granted] = ThirdUser(1, "alipay-" + granted.take(12), "支付宝用户") }
        return signed
    }

    private fun cashAuth(c: Call): Any? {
        val u = c.user()
        val third = redeem(c)
        val name = if (third.authType == 0) "微信" else "支付宝"
        val taken = users.any { it != u && (if (third.authType == 0) it.cashWechat else it.cashAlipay) == third.id }
        if (taken) fail("该${name}账号已绑定其他用户")
        if (third.authType == 0) u.cashWechat = third.id else u.cashAlipay = third.id
        return null
    }

    /** The captcha page's call: sends a 6-digit code to the phone, unless another account has the number (2007). */
    private fun sendSms(c: Call): String {
        val mobile = c.str("mobile")?.replace(Regex("[^0-9]"), "")?.takeIf { it.matches(Regex("1[3-9]\\d{9}")) }
            ?: fail("手机号码错误，请重新输入", BIND_PHONE_FAIL)
        val me = c.token?.let { byToken(it) }
        users.firstOrNull { it.mobile == mobile && it != me }?.let { fail("该手机号已绑定其他账号", PHONE_TAKEN, bound(it)) }
        smsCodes[mobile] = (1..6).map { random.nextInt(10) }.joinToString("")
        return "验证码已发送"
    }

    private fun bound(u: User) = mapOf("niceName" to u.nickName, "inviterCode" to u.inviterCode, "headImageThumb" to u.avatar)

    private fun bindMobile(c: Call): String {
        val u = c.user(phone = false)
        val mobile = c.str("mobile") ?: fail("没有手机号码", BIND_PHONE_FAIL)
        users.firstOrNull { it.mobile == mobile && it != u }?.let { fail("该手机号已绑定其他账号", PHONE_TAKEN, server.json(bound(it))) }
        if (smsCodes[mobile] == null || smsCodes[mobile] != c.str("code")?.trim()) fail("验证码错误，请重新输入", BIND_PHONE_FAIL)
        smsCodes.remove(mobile)
        u.mobile = mobile
        return mobile
    }

    private fun recover(u: User): String {
        if (u.deletedAt == null) fail("账号未注销，无需恢复")
        u.deletedAt = null
        return "账号已恢复"
    }

    private fun inviterOf(u: User, code: String?): User {
        val inviter = byCode(code) ?: fail("邀请码不存在")
        if (inviter == u) fail("不能填写自己的邀请码")
        return inviter
    }

    private fun bindInviter(u: User, code: String?): User {
        val inviter = inviterOf(u, code)
        if (u.parent != null) fail("已填写过邀请码")
        if (inviterExpired(u)) fail("注册已超过7天，不能再填写邀请码")
        generateSequence(inviter) { it.parent }.firstOrNull { it == u }?.let { fail("不能填写你邀请的用户的邀请码") }
        u.parent = inviter
        return inviter
    }
}
