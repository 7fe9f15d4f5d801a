/*
 * Checks the navigation and UI handlers from the outside. A URL passed to openNewWeb starts
 * CommWebActivity with that URL as an extra, while an empty one is refused and starts nothing.
 * openBrowser with a scheme no app handles gives an error answer, and the toast handler shows the
 * page's text.
 */
package com.branelin.web.handlers

import android.widget.TextView
import com.branelin.testutil.BridgePage
import com.branelin.web.CommWebActivity
import com.smallbuer.jsbridge.core.BridgeWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Navigation and UI bridge: new web pages and toasts asked for by a page. */
@RunWith(RobolectricTestRunner::class)
class NavigationBridgeHandlersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun openNewWebOpensTheWebContainerOnTheUrlAndAnEmptyUrlIsRefused() {
        BridgeWebView.registerHandler(HandlerName.HANDLER_NAME_OPEN_NEW_WEB, OpenNewWebBridgeHandler())
        val page = BridgePage(app)

        val opened = page.call("openNewWeb", "https://web.example/#/wallet")!!
        // nextStartedActivity removes the intent it returns, so the check after the refused call
        // only sees intents started after this point.
        val started = shadowOf(app).nextStartedActivity
        val refused = page.call("openNewWeb", "")!!

        assertEquals(1, opened.getInt("code"))
        assertEquals(CommWebActivity::class.java.name, started.component!!.className)
        assertEquals("https://web.example/#/wallet", started.getStringExtra(CommWebActivity.WEB_URL))
        assertEquals(0, refused.getInt("code"))
        // Null here means the empty URL started no activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun openBrowserAnswersWithAnErrorWhenNoAppOpensTheUrl() {
        // With this check on, Robolectric's startActivity throws when no activity matches. The
        // answer below only has code 0 if the handler turns that failure into an error answer.
        shadowOf(app).checkActivities(true) // as on a device, a link that no app handles is refused

        val answer = BridgePage(app).call("openBrowser", "nosuchscheme://wallet")!!

        assertEquals(0, answer.getInt("code"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun toastShowsThePageText() {
        BridgeWebView.registerHandler(HandlerName.HANDLER_NAME_TOAST, ToastBridgeHandler())

        val answer = BridgePage(app).call("toast", "已复制")!!

        assertEquals(1, answer.getInt("code"))
        // The toast's text is read from its standard message view, the TextView with
        // android.R.id.message.
        val shown = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)
        assertEquals("已复制", shown.text.toString())
    }
}
