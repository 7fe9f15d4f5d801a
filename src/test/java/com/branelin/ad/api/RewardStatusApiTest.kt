/*
 * Sends RewardStatusApi through EasyHttp to a MockWebServer and checks both what the callback gets
 * and what the server received. settle points EasyConfig at the mock, posts one request tied to
 * the owner activity, and waits until the callback stores either the parsed envelope or the
 * throwable. Each settle call therefore uses up one queued response, in order.
 */
package com.branelin.ad.api

import androidx.fragment.app.FragmentActivity
import com.branelin.base.api.HttpData
import com.branelin.testutil.awaitMain
import com.google.gson.JsonSyntaxException
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import java.io.IOException
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The reward settlement request (ad rewards), sent the way AdRewardVideoActivity sends it. */
@RunWith(RobolectricTestRunner::class)
class RewardStatusApiTest {
    private val server = MockWebServer()
    private val owner = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @After
    fun tearDown() = server.shutdown()

    private fun settle(): Any {
        // The mock's URL is set before every request, so EasyHttp sends to this test's server.
        EasyConfig.getInstance().setServer(server.url("/").toString())
        var outcome: Any? = null
        EasyHttp.post(owner).api(RewardStatusApi("tx-1", "pl-9"))
            .request(object : HttpCallbackProxy<HttpData<RewardSettlement>>(null) {
                override fun onHttpSuccess(result: HttpData<RewardSettlement>) { outcome = result }
                override fun onHttpFail(throwable: Throwable) { outcome = throwable }
            })
        awaitMain { outcome != null }
        return outcome!!
    }

    @Test
    fun settlementIsPostedAsJsonAndReadFromTheEnvelope() {
        // An envelope with code 0 and a data object that should map to RewardSettlement("granted",
        // 30).
        server.enqueue(MockResponse().setBody("""{"code":0,"msg":"ok","data":{"state":"granted","coins":30}}"""))
        @Suppress("UNCHECKED_CAST")
        val result = settle() as HttpData<RewardSettlement>
        assertTrue(result.isRequestSuccess)
        assertEquals(RewardSettlement("granted", 30), result.data)
        val sent = server.takeRequest()
        // The request must go to /advertise/rewardStatus with the two ids as JSON fields in the
        // body.
        assertEquals("/advertise/rewardStatus", sent.path)
        val body = JSONObject(sent.body.readUtf8())
        assertEquals("tx-1", body.getString("transId"))
        assertEquals("pl-9", body.getString("placementId"))
    }

    @Test
    fun serverErrorAndBrokenBodyReachOnHttpFail() {
        // Responses are served in queue order, so the first settle gets the 500, expected as an
        // IOException, and the second gets the broken body, expected as a JsonSyntaxException.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("{not json"))
        assertTrue(settle() is IOException)
        assertTrue(settle() is JsonSyntaxException)
    }
}
