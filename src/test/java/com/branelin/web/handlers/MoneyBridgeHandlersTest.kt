/*
 * Pays one Alipay order twice through the money bridge, first with PayTask.paidInTests false and
 * then with it true. An unpaid call answers code 0 with a cancel message, and a paid call answers
 * code 1 with the trade response, which echoes the order's out_trade_no.
 */
package com.branelin.web.handlers

import android.net.Uri
import com.alipay.sdk.app.PayTask
import com.branelin.idphotos.config.AppKVConfig
import com.branelin.idphotos.page.login.LoginActivity
import com.branelin.testutil.BridgePage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Money bridge: a page pays an order with Alipay; the store answers unpaid unless the test pays. */
@RunWith(RobolectricTestRunner::class)
class MoneyBridgeHandlersTest {
    /**
     * The sign string carries biz_content as URL-encoded JSON. Its out_trade_no, T-77, is what the
     * paid answer must return.
     */
    private val order = JSONObject().put("type", "alipay")
        .put("sign", "app_id=2021000000000001&biz_content=" + Uri.encode("""{"out_trade_no":"T-77","total_amount":"6.00"}""") + "&sign=x").toString()

    @After
    fun tearDown() {
        // paidInTests is a static flag, so it is reset here and a paid state cannot reach another
        // test.
        PayTask.paidInTests = false
    }

    @Test
    fun appPayOrderAnswersCancelledWhenUnpaidAndTheTradeWhenPaid() {
        AppKVConfig.setPrivacyAgreened(true)
        // The page runs on a fully set-up LoginActivity, not on the application context the other
        // bridge tests use.
        val page = BridgePage(Robolectric.buildActivity(LoginActivity::class.java).setup().get())

        val unpaid = page.call("appPayOrder", order)!!
        PayTask.paidInTests = true
        // The same order on the same page: only the flag set just before changes the outcome.
        val paid = page.call("appPayOrder", order)!!

        assertEquals(0, unpaid.getInt("code"))
        assertEquals("支付已取消", unpaid.getString("msg"))
        assertEquals(1, paid.getInt("code"))
        val trade = JSONObject(paid.getString("data")).getJSONObject("alipay_trade_app_pay_response")
        assertEquals("T-77", trade.getString("out_trade_no"))
    }
}
