/*
 * Opens GromoreRewardVideoActivity with parameters for one placement shown once and an 1800-second
 * gap before the next ad. It runs against the shared TestServer with a user signed in through
 * signIn. The test waits until coins are credited and the result button shows, then checks the
 * credit. It then asks GetNextWatchAdTimeBridgeHandler for the next watch time, closes the result
 * page and reads the activity result.
 */
package com.branelin.ad.page.gromore

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.branelin.testutil.TestServer
import com.branelin.ad.R
import com.branelin.ad.coinsOf
import com.branelin.ad.data.AdRewardVideoResult
import com.branelin.ad.data.MultiAdRewardVideoParams
import com.branelin.ad.signIn
import com.branelin.base.utils.JSONUtil
import com.branelin.testutil.awaitMain
import com.branelin.web.handlers.GetNextWatchAdTimeBridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A GroMore reward video as watchLimitGromoreAds opens it: calcGoldCoins credits the coins, and with no ad left
 * the page sets the next-watch time that getWatchRVNextTime reports to the web page, which holds the next watch until then.
 */
@RunWith(RobolectricTestRunner::class)
class GromoreRewardVideoActivityTest {
    private val server = TestServer.server
    /**
     * Every test instance signs in a new user, so coinsOf counts only this test's credits.
     */
    private val user = signIn(server)


    @Test
    fun theLastAdOfARoundCreditsItsCoinsAndSetsTheNextWatchTime() {
        // viewNextAdvertiseSecondTime of 1800 seconds should become a next-watch time 1_800_000 ms
        // ahead.
        val params = JSONUtil.fromJson("""{"businessType":"make_money","isSeriesAd":true,"isUserReward":true,
            "viewNextAdvertiseSecondTime":1800,"adPlacementIds":[{"placementId":"rv-coins-2","count":1}]}""", MultiAdRewardVideoParams::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), GromoreRewardVideoActivity::class.java).putExtra("reward_ad_params", params)
        val before = System.currentTimeMillis()
        val ad = Robolectric.buildActivity(GromoreRewardVideoActivity::class.java, intent).setup().get()
        val next = { ad.window.decorView.findViewById<TextView>(R.id.reward_result_btn_next)?.text?.toString() }
        // The credit and the result button can arrive at different times, so the wait needs both.
        awaitMain { server.coinsOf(user) > 0 && next() != null }
        assertEquals(20L, server.coinsOf(user))
        assertTrue(next()!!.startsWith("休息一下"))

        var answer: String? = null
        // The answer is read right after this call, so the handler has to invoke the callback
        // before it returns.
        GetNextWatchAdTimeBridgeHandler().handler(ad, "", CallBackFunction { answer = it })
        val nextTime = JSONObject(answer!!).getLong("data")
        // The time must lie between the start and the end of the test, each moved 1_800_000 ms
        // ahead, e.g. before = 1000 gives a lower bound of 1_801_000.
        assertTrue(nextTime in before + 1_800_000..System.currentTimeMillis() + 1_800_000)

        ad.window.decorView.findViewById<View>(R.id.reward_result_close).performClick()
        assertTrue(ad.isFinishing)
        // The activity returns its outcome under "reward_result", and it is read back through
        // JSON.
        val result = shadowOf(ad).resultIntent.getParcelableExtra("reward_result", AdRewardVideoResult::class.java)
        assertTrue(JSONObject(JSONUtil.toJson(result)!!).getBoolean("hasReward"))
    }
}
