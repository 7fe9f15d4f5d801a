/*
 * Reads the stored token through the getToken bridge twice: once after "token-7" is stored and
 * once after an empty token is stored. In both cases the answer's data is exactly the stored
 * value.
 */
package com.branelin.web.handlers

import com.branelin.base.config.AppKVBaseConfig
import com.branelin.comm.KVHelper
import com.branelin.testutil.BridgePage
import com.smallbuer.jsbridge.core.BridgeWebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Session bridge: a page asks for the signed-in user's token. */
@RunWith(RobolectricTestRunner::class)
class SessionBridgeHandlersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun getTokenAnswersTheStoredTokenAndAnEmptyOneAfterSignOut() {
        // KVHelper is set up before any token is written or read through AppKVBaseConfig.
        KVHelper.init(app)
        BridgeWebView.registerHandler(HandlerName.HANDLER_NAME_GET_TOKEN, GetTokenBridgeHandler())
        val page = BridgePage(app)

        AppKVBaseConfig.setUserToken("token-7")
        val signedIn = page.call("getToken", "")!!
        AppKVBaseConfig.setUserToken("")
        // Signing out is modelled as storing an empty token, and the handler must answer "" rather
        // than leave data out.
        val signedOut = page.call("getToken", "")!!

        assertEquals(1, signedIn.getInt("code"))
        assertEquals("token-7", signedIn.getString("data"))
        assertEquals("", signedOut.getString("data"))
    }
}
