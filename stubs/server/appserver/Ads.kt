// Stands in for the app's servers: reward-video placements, reward settlement and the gold coins they credit (advertise/*).
package appserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Calendar

/** A reward-video placement of a business type: [coins] per rewarded view, at most [daily] rewarded views a day. */
class Placement(val businessType: String, val id: String, val coins: Long, val daily: Int)

/** One settled ad view, by the id the app names it with (the reward's transId, or the ad's id). */
class AdReward(val userId: Long, val key: String, val placementId: String, val at: Long, val coins: Long)

class Ads(private val server: AppServer) {
    val placements = mutableListOf(Placement("make_money", "rv-coins-1", 30, 5), Placement("make_money", "rv-coins-2", 20, 5))
    val rewards = mutableListOf<AdReward>()
    /** The rest the app asks the user to take after the placements of a round run out. */
    var restSeconds = 30 * 60

    init {
        server.route(Host.EASY, "POST", "advertise/findAdvertisePlacementRisk", typed = true) { c ->
            val u = c.user()
            mapOf(
                "placementRiskList" to placements.filter { it.businessType == c.str("businessCode") }
                    .map { mapOf("placementId" to it.id, "count" to it.daily - today(u.id, it.id)) },
                "clientIp" to c.request.requestUrl?.host, "viewNextAdvertiseSecondTime" to restSeconds,
            )
        }
        // Stands in for the ad network's reward callback too: the first question about a transId settles it.
        server.route(Host.EASY, "POST", "advertise/rewardStatus", typed = true) { c ->
            val r = settle(c.user().id, c.str("transId") ?: fail("缺少transId"), c.str("placementId"))
            mapOf("state" to if (r.coins > 0) "credited" else "verified", "coins" to r.coins)
        }
        server.route(Host.EASY, "POST", "advertise/calcGoldCoins", typed = true) { c ->
            val u = c.user()
            val body = JsonParser.parseString(c.request.body.clone().readUtf8()).asJsonObject
            mapOf("businessType" to c.str("businessType"), "coinsRevenues" to body.getAsJsonArray("coinsRevenues")?.map {
                val item = it as JsonObject
                val id = item.get("id")?.asString ?: fail("缺少广告id")
                val placementId = item.get("adPlacementId")?.asString
                mapOf("id" to id, "adPlacementId" to placementId, "revenue" to item.get("revenue")?.asDouble,
                    "goldCoins" to settle(u.id, id, placementId).coins)
            }.orEmpty())
        }
    }

    private fun today(userId: Long, placementId: String): Int {
        val midnight = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
        return rewards.count { it.userId == userId && it.placementId == placementId && it.at >= midnight && it.coins > 0 }
    }

    /** A view is settled once: the placement's coins while its daily limit lasts (credited to the wallet), else none. */
    private fun settle(userId: Long, key: String, placementId: String?): AdReward {
        rewards.firstOrNull { it.userId == userId && it.key == key }?.let { return it }
        val p = placements.firstOrNull { it.id == placementId } ?: fail("广告位不存在")
        val coins = if (today(userId, p.id) < p.daily) p.coins else 0
        if (coins > 0) server.wallet.addCoins(userId, coins)
        return AdReward(userId, key, p.id, System.currentTimeMillis(), coins).also { rewards += it }
    }
}
