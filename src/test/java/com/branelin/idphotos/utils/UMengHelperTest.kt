/*
 * Checks install attribution. An install link carrying inviterCode and channelCode is set on
 * MobclickLink before the SDK starts, and initSDK must store the inviter code. A later login must
 * then reach the server with both codes, so that the new account gets the inviter as parent and
 * the link's channel. The login result comes back through LoginCallback, which stores it in a
 * local that is awaited on the main looper.
 */
package com.branelin.idphotos.utils

import android.net.Uri
import com.branelin.base.config.LoginCallback
import com.branelin.base.user.UserInfo
import com.branelin.idphotos.config.AppKVConfig
import com.branelin.idphotos.page.AppRequester
import com.branelin.idphotos.page.login.LoginActivity
import com.branelin.testutil.TestServer
import com.branelin.testutil.awaitMain
import com.kunminx.architecture.ui.scope.ViewModelScope
import com.umeng.umlink.MobclickLink
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Install attribution: the install link's inviter and channel codes go to the server with the login. */
@RunWith(RobolectricTestRunner::class)
class UMengHelperTest {
    private val server = TestServer.server

    @Test
    fun installLinkInviterCodeIsSentWithTheLogin() {
        val inviterId = TestServer.signIn("inviter-62").userId
        val inviter = server.accounts.users.first { it.id == inviterId }
        MobclickLink.installUri = Uri.parse("https://link.example/i?inviterCode=${inviter.inviterCode}&channelCode=huawei")
        // Privacy consent is recorded before the login screen and the SDK start.
        AppKVConfig.setPrivacyAgreened(true)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        ViewModelScope().getApplicationScopeViewModel(AppRequester::class.java).initSDK(login)
        // The inviter code is stored asynchronously after initSDK reads the install link.
        awaitMain { AppKVConfig.getUserInviterCode() != null }
        var signedIn: UserInfo? = null
        // The auth code is issued by the test server for a new account, so this login creates the
        // invitee.
        AuthHelper.toLoginAuth(AuthHelper.getWechatLoginAuthApi(server.accounts.wechatAuthCode("invitee-62")), login, object : LoginCallback {
            override fun onSuccess(userToken: String, userInfo: UserInfo) { signedIn = userInfo }
            // A failed login throws, which fails the test with the server's message.
            override fun onFail(msg: String?) = throw AssertionError(msg)
        })
        awaitMain { signedIn != null }

        val invitee = server.accounts.users.first { it.id == signedIn!!.userId }
        assertEquals(inviter, invitee.parent)
        assertEquals("huawei", invitee.channelCode)
    }
}
