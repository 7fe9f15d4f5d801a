/*
 * Sends one bridge message by hand, with the steps BridgePage wraps: send through the JS
 * interface, run the main looper, and read the last script evaluated on the web view. The test
 * checks that the answer carries the callback id it was sent with and the font scale set on the
 * runtime.
 */
package com.branelin.web.handlers

import android.os.Looper
import com.smallbuer.jsbridge.core.BridgeWebView
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A page asks the app for the system font scale through the JS bridge (web bridge handlers). */
@RunWith(RobolectricTestRunner::class)
class GetSystemFontScaleBridgeHandlerTest {

    @Test
    fun pageMessageIsAnsweredUnderItsCallbackId() {
        RuntimeEnvironment.setFontScale(1.5f)
        BridgeWebView.registerHandler(HandlerName.HANDLER_NAME_GET_SYSTEM_FONT_SCALE, GetSystemFontScaleBridgeHandler())
        val web = BridgeWebView(RuntimeEnvironment.getApplication())
        val page = shadowOf(web).getJavascriptInterface(BridgeWebView.JS_OBJECT) as BridgeWebView

        page.send("""{"handlerName":"getSystemFontScale","data":"","callbackId":"cb_7"}""")
        // A single idle runs only the work already posted. Unlike awaitMain, nothing retries if
        // the answer is posted later.
        shadowOf(Looper.getMainLooper()).idle()

        val js = shadowOf(web).lastEvaluatedJavascript
        // The evaluated script looks like jsBridgeReceive("…"), whose argument is a JSON string
        // literal. nextValue unquotes it into the message text, which is then parsed again.
        val message = JSONObject(JSONTokener(js.substringAfter("jsBridgeReceive(").removeSuffix(")")).nextValue() as String)
        assertEquals("cb_7", message.getString("responseId"))
        val answer = JSONObject(message.getString("responseData"))
        assertEquals(1, answer.getInt("code"))
        assertEquals(1.5, answer.getDouble("data"), 1e-6)
    }
}
