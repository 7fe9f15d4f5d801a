package com.branelin.ad.page.rewardvideo

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.branelin.testutil.TestServer
import com.anythink.core.api.ATSDKGlobalSetting
import com.branelin.ad.R
import com.branelin.ad.coinsOf
import com.branelin.ad.data.AdRewardVideoResult
import com.branelin.ad.data.MultiAdRewardVideoParams
import com.branelin.ad.signIn
import com.branelin.base.utils.JSONUtil
import com.branelin.testutil.awaitMain
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A TopOn reward video as watchLimitAds opens it for a web page; the server settles the reward. The bridge's host,
 * a data binding page, cannot start here yet (the app's data binding mapper is not in the build), so the page is opened
 * with the handler's intent and its result read back.
 */
@RunWith(RobolectricTestRunner::class)
class AdRewardVideoActivityTest {
    private val server = TestServer.server
    private val user = signIn(server)


    private fun watch(): AdRewardVideoActivity {
        val params = JSONUtil.fromJson("""{"businessType":"make_money","isUserReward":true}""", MultiAdRewardVideoParams::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), AdRewardVideoActivity::class.java).putExtra("reward_ad_params", params)
        return Robolectric.buildActivity(AdRewardVideoActivity::class.java, intent).setup().get()
    }

    private fun result(ad: AdRewardVideoActivity): JSONObject {
        assertTrue(ad.isFinishing)
        val result = shadowOf(ad).resultIntent.getParcelableExtra("reward_result", AdRewardVideoResult::class.java)
        return JSONObject(JSONUtil.toJson(result)!!)
    }

    @Test
    fun aVideoWatchedToTheEndCreditsTheCoinsTheServerComputed() {
        val ad = watch()
        val amount = { ad.window.decorView.findViewById<TextView>(R.id.reward_result_content_gold_amount)?.text?.toString() }
        awaitMain { amount()?.startsWith("已到账") == true }
        assertEquals("已到账 30 金币", amount())
        assertEquals(30L, server.coinsOf(user))

        ad.window.decorView.findViewById<TextView>(R.id.reward_result_btn_next).performClick()
        val result = result(ad)
        assertTrue(result.getBoolean("hasAd") && result.getBoolean("hasReward") && result.getBoolean("hasPlayCompleted"))
        assertEquals(1, result.getJSONArray("adIds").length())
    }

    @Test
    fun aVideoClosedBeforeItsRewardCreditsNothing() {
        // The server answers only after the page has started, so the ad cannot play before the loop below.
        val ad = synchronized(server.lock) { watch() }
        // Until a loaded ad has been taken from its placement's cache to play.
        val cached = { server.ads.placements.sumOf { ATSDKGlobalSetting.cache(it.id).size } }
        var loaded = false
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 5000
        while (!loaded || cached() > 0) {
            assertTrue(System.currentTimeMillis() < end)
            loaded = loaded || cached() > 0
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
        @Suppress("DEPRECATION")
        ad.onBackPressed()
        looper.idle()

        assertFalse(result(ad).getBoolean("hasReward"))
        assertEquals(0L, server.coinsOf(user))
        assertTrue(server.ads.rewards.none { it.userId == user.userId })
    }
}
