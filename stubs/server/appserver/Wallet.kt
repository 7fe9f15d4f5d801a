// Stands in for the app's servers: gold coins, discount coupons and the profile's take/cash/index.
package appserver

import java.util.Calendar
import java.util.UUID

/** A coupon offer; [newUsers] campaigns are offered to every account created while they run. */
class Campaign(val id: Int, val title: String, val amount: Float, val newUsers: Boolean, val action: Int = 0, val showType: String = "dialog")

class Coupon(val code: String, val userId: Long, val campaign: Campaign, var received: Boolean = false)

class Coin(val userId: Long, val at: Long, val amount: Long)

class Wallet(private val server: AppServer) {
    val campaigns = mutableListOf(Campaign(1, "新人专享优惠券", 5f, newUsers = true))
    val coupons = mutableListOf<Coupon>()
    val coins = mutableListOf<Coin>()

    init {
        server.route(Host.APP, "GET", "coupon/findDiscountList", typed = true) { c ->
            val u = c.user()
            coupons.filter { it.userId == u.id && !it.received }.map { couponJson(it) }
        }
        server.route(Host.APP, "POST", "coupon/receiveCoupon") { c ->
            val u = c.user()
            val coupon = coupons.firstOrNull { it.userId == u.id && it.code == c.str("code") } ?: fail("优惠券不存在")
            if (coupon.received) fail("优惠券已领取")
            coupon.received = true
            coupon.code
        }
        server.route(Host.APP, "GET", "take/cash/index", typed = true) { c ->
            val u = c.user()
            val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
            val mine = coins.filter { it.userId == u.id }
            mapOf(
                "totalCoins" to mine.sumOf { it.amount }, "coins" to mine.filter { it.at >= today && it.amount > 0 }.sumOf { it.amount },
                "couponCount" to coupons.count { it.userId == u.id && it.received },
                "inviterExpired" to server.accounts.inviterExpired(u),
                "parentUser" to u.parent?.let { server.accounts.profile(it) },
                "childUsers" to server.accounts.users.filter { it.parent == u }.map { server.accounts.profile(it) },
            )
        }
    }

    fun welcome(u: User) = campaigns.filter { it.newUsers }.forEach { offer(u, it) }

    /** Starts a campaign and offers it to every registered account now. */
    fun launch(title: String, amount: Float): Campaign = synchronized(server.lock) {
        Campaign(campaigns.size + 1, title, amount, newUsers = false).also { campaign ->
            campaigns += campaign
            server.accounts.users.filter { it.id > 10000 }.forEach { offer(it, campaign) }
        }
    }

    fun addCoins(userId: Long, amount: Long) = synchronized(server.lock) { coins += Coin(userId, System.currentTimeMillis(), amount) }

    fun earned(u: User) = coins.filter { it.userId == u.id && it.amount > 0 }.sumOf { it.amount }

    private fun offer(u: User, campaign: Campaign) {
        coupons += Coupon(UUID.randomUUID().toString().replace("-", "").take(12), u.id, campaign)
    }

    private fun couponJson(c: Coupon) = mapOf(
        "title" to c.campaign.title, "code" to c.code, "totalAmount" to c.campaign.amount, "action" to c.campaign.action,
        "showType" to c.campaign.showType, "regulation" to "/coupon-rule?id=${c.campaign.id}",
    )
}
