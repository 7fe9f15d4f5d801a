/*
 * Walks a new user through the app's start path under Robolectric, with TestServer as the backend.
 * The steps are the privacy dialog on the splash screen, WeChat login, phone binding with an SMS
 * code, the first data load and the routing of session error codes. WeChat login is simulated by
 * sending WeChat's answer into WXEntryActivity. Helpers wait on the main thread for dialog views
 * to appear, read toast text whether plain or inside a custom view, and take the activities the
 * app started, in order, from the application shadow.
 */
package com.branelin.idphotos

import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cc.branelin.ladle.wxapi.WXEntryActivity
import com.branelin.base.CommFragmentContainerActivity
import com.branelin.base.config.AppKVBaseConfig
import com.branelin.base.user.UserHelper
import com.branelin.idphotos.config.AppKVConfig
import com.branelin.idphotos.page.AppRequester
import com.branelin.idphotos.page.bindphone.BindPhoneActivity
import com.branelin.idphotos.page.bindphone.NoReceiveCodeFragment
import com.branelin.idphotos.page.bindphone.SendVerficationCodeFragment
import com.branelin.idphotos.page.home.MainActivity
import com.branelin.idphotos.page.login.LoginActivity
import com.branelin.idphotos.page.splash.SplashActivity
import com.branelin.web.CommWebActivity
import com.branelin.testutil.BridgePage
import com.branelin.testutil.TestServer
import com.branelin.testutil.awaitMain
import com.kunminx.architecture.ui.scope.ViewModelScope
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.security.Permission
import java.time.Duration

/** The start path as a new user meets it: privacy, WeChat login, phone binding, first data load, session errors. */
@RunWith(RobolectricTestRunner::class)
class StartPathTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server

    /**
     * Each call removes the next started intent from the shadow's queue, so successive calls
     * consume the intents in order. It returns null when none are left.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Dialogs can be attached to the window after the triggering call returns, so this polls the
     * main thread until a view with the id exists and then returns it.
     */
    private fun <T : View> dialogView(activity: android.app.Activity, id: Int): T {
        awaitMain { activity.window.decorView.findViewById<View>(id) != null }
        return activity.window.decorView.findViewById(id)
    }

    /** The text of the latest toast, plain or with the custom view the app's toast helper gives it. */
    private fun toastText(): String? = ShadowToast.getLatestToast()?.let { toast ->
        ShadowToast.getTextOfLatestToast() ?: (toast.view as? android.view.ViewGroup)?.let { textIn(it) }
    }

    /**
     * Searches depth-first and returns the text of the first TextView found. A nested group is
     * searched before its later siblings. Returns null when the group holds no TextView.
     */
    private fun textIn(group: android.view.ViewGroup): String? = (0 until group.childCount).firstNotNullOfOrNull {
        when (val child = group.getChildAt(it)) {
            is TextView -> child.text.toString()
            is android.view.ViewGroup -> textIn(child)
            else -> null
        }
    }

    /**
     * checkExit throws this, so System.exit unwinds into the test instead of ending the JVM.
     */
    private class Exited : SecurityException()

    @Test
    fun refusingPrivacyExitsAndStoresNothing() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        /**
         * checkPermission is left empty so that every other check passes and only exit is
         * intercepted.
         */
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw Exited()
        })
        val exited = try {
            dialogView<TextView>(splash, com.branelin.base.R.id.tv_cancel).performClick(); false
        } catch (e: Exited) { true } finally { System.setSecurityManager(null) }
        assertTrue(exited)
        assertTrue(splash.isFinishing)
        /**
         * Refusing leaves the privacy flag unset, and the next line shows that no activity was
         * started.
         */
        assertFalse(AppKVConfig.isPrivacyAgreened())
        assertNull(nextStarted())
    }

    @Test
    fun agreeingToPrivacyGoesOnToLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        dialogView<TextView>(splash, com.branelin.base.R.id.tv_confirm).performClick()
        assertTrue(AppKVConfig.isPrivacyAgreened())
        // Runs the main-thread tasks due within the next 1.2 seconds. LoginActivity is only found
        // as started after this.
        ShadowLooper.idleMainLooper(1200, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(LoginActivity::class.java.name, nextStarted()?.component?.className)
    }

    /** WeChat's part: its app is installed, and its answer reaches the entry activity as WeChat sends it. */
    private fun wechatAnswers(openId: String) {
        // Rebuilds the auth request from the extras of the activity the WeChat button started, so
        // the response can echo the request's state.
        val request = SendAuth.Req(nextStarted()!!.extras)
        // The code is issued by TestServer's accounts for this openId, so exchanging it resolves
        // to that WeChat user.
        val response = SendAuth.Resp().apply { code = server.accounts.wechatAuthCode(openId); state = request.state }
        // This context reports WeChat's package name, so the message goes out as if sent from that
        // package.
        val wechat = object : ContextWrapper(app) { override fun getPackageName() = "com.tencent.mm" }
        MMessageActV2.send(wechat, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXEntryActivity::class.java.name
            // toBundle writes the response fields into the bundle, and the fixed token entry is
            // added alongside them.
            bundle = Bundle().also(response::toBundle).apply { putString("wx_token_key", "com.tencent.mm.openapi.token") }
            // The content carries the app's WeChat app id, read from resources.
            content = "weixin://sendresp?appid=" + app.getString(R.string.wechat_app_id)
        })
        // send starts an activity. Its intent is the next started one, and it is built as
        // WXEntryActivity so that the app handles the response.
        Robolectric.buildActivity(WXEntryActivity::class.java, nextStarted()).setup()
    }

    /** The login screen after the privacy terms, with WeChat installed, the SDKs started and the terms ticked. */
    private fun loginScreen(intent: Intent? = null): LoginActivity {
        // Reads the SDK's private WX_APP_SIGNATURE field by reflection, so the com.tencent.mm
        // package installed below carries that signature.
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"; signatures = arrayOf(Signature(signature))
        })
        // The privacy flag is set before the activity is built, so the login screen is opened as
        // it is after the terms were accepted.
        AppKVConfig.setPrivacyAgreened(true)
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // Initialises the SDK through the application-scoped AppRequester, with the login activity
        // as context, before any WeChat click.
        ViewModelScope().getApplicationScopeViewModel(AppRequester::class.java).initSDK(login)
        // Ticks the terms checkbox. Callers then press the WeChat button themselves.
        login.findViewById<View>(R.id.login_privacy_checkbox).performClick()
        return login
    }

    @Test
    fun newWechatUserBindsAPhoneAndReachesTheHome() {
        val login = loginScreen()
        login.findViewById<View>(R.id.login_btn_weixin).performClick()
        wechatAnswers("wx-start")
        // Login counts as finished once a token is stored and the login activity is finishing.
        awaitMain { !AppKVBaseConfig.getUserToken().isNullOrEmpty() && login.isFinishing }
        // Finds the server user whose id matches the stored user info. single fails if there is
        // none or more than one.
        val user = server.accounts.users.single { it.id == UserHelper.getUserInfo()!!.userId }
        assertEquals("wx-start", user.wechatId)

        val phone = "13900000001"
        val activity = Robolectric.buildActivity(BindPhoneActivity::class.java, nextStarted()).setup().get()
        // The captcha page sends the SMS and reports success; the page itself is the web host's.
        TestServer.post("/app/sms/send", """{"mobile":"$phone"}""")
        val send = activity.supportFragmentManager.fragments.filterIsInstance<SendVerficationCodeFragment>().single()
        send.requireView().findViewById<EditText>(R.id.et_phone_number).setText(phone)
        // Called directly in place of the captcha page's result. The code field only appears after
        // this, so the next line waits for it.
        send.onCaptchaSuccess()
        awaitMain { activity.findViewById<View?>(R.id.et_verfication_code) != null }
        val code = activity.findViewById<EditText>(R.id.et_verfication_code)

        // Picks a wrong code: "000000", unless that happens to be the code actually sent, in which
        // case "111111".
        code.setText("000000".takeIf { it != server.accounts.sentSmsCode(phone) } ?: "111111")
        activity.findViewById<View>(R.id.btn_bind).performClick()
        awaitMain { toastText() != null }
        assertEquals("验证码错误，请重新输入", toastText())

        code.setText(server.accounts.sentSmsCode(phone))
        activity.findViewById<View>(R.id.btn_bind).performClick()
        awaitMain { activity.isFinishing }
        // The bound phone is checked both on the server's user record and in the locally stored
        // user info.
        assertEquals(phone, user.mobile)
        assertEquals(phone, UserHelper.getUserInfo()!!.mobile)

        // Builds the activity started after binding. It finishes on its own after loading, and
        // MainActivity is started next.
        val load = Robolectric.buildActivity(CommFragmentContainerActivity::class.java, nextStarted()).setup().get()
        awaitMain { load.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun aPagesLoginCallIsAnsweredAfterTheWechatLogin() {
        // Opens CommWebActivity on a wallet URL. BridgePage then sends the page's "login" call
        // through the bridge.
        val web = Robolectric.buildActivity(CommWebActivity::class.java,
            Intent(app, CommWebActivity::class.java).putExtra(CommWebActivity.WEB_URL, "https://web.example/#/wallet")).setup().get()
        val page = BridgePage(web)
        val call = page.send("login", "")
        // The page's login call starts an activity, and its intent becomes the login screen's
        // intent.
        loginScreen(nextStarted()).findViewById<View>(R.id.login_btn_weixin).performClick()
        wechatAnswers("wx-page")
        // The page's call gets its answer, with code 1, only after the WeChat login completes.
        assertEquals(1, page.answer(call)!!.getInt("code"))
    }

    @Test
    fun sessionErrorsRouteAsTheRequesterSays() {
        // Uses the same application-scoped AppRequester that the pages use.
        val requester = ViewModelScope().getApplicationScopeViewModel(AppRequester::class.java)
        // Each call builds a fresh container activity hosting NoReceiveCodeFragment.
        fun page() = Robolectric.buildActivity(CommFragmentContainerActivity::class.java,
            CommFragmentContainerActivity.newItent(app, NoReceiveCodeFragment::class.java)).setup().get()

        // 2008: a user without a phone is sent to bind one.
        TestServer.signIn("session-nophone")
        page(); requester.loadCoupons(page())
        // Peeks instead of taking, so the intent stays queued for nextStarted on the next line.
        awaitMain { shadowOf(app).peekNextStartedActivity()?.component?.className == BindPhoneActivity::class.java.name }
        assertEquals(BindPhoneActivity::class.java.name, nextStarted()?.component?.className)

        // 2003: the server ended the session (the account was deleted), so the app goes to login.
        val deleted = TestServer.signIn("session-deleted", phone = "13900000003")
        // The account is deleted on the server before the refresh, so the refresh hits the ended
        // session.
        server.accounts.delete(deleted.userId)
        page(); requester.refreshUserInfo()
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, nextStarted()?.component?.className)

        // 2002: signed in again, the deleted account is offered its recovery.
        TestServer.signIn("session-deleted")
        val deletedPage = page(); requester.refreshUserInfo()
        // The dialog text starts with the deleted-account notice. Confirming it, on the next line,
        // leads the server to clear deletedAt.
        assertTrue(dialogView<TextView>(deletedPage, com.branelin.base.R.id.tv_content).text.startsWith("您的账号已申请注销"))
        dialogView<TextView>(deletedPage, com.branelin.base.R.id.tv_confirm).performClick()
        // Waits until the server record has deletedAt cleared.
        awaitMain { server.accounts.users.single { it.id == deleted.userId }.deletedAt == null }
        assertNull(server.accounts.users.single { it.id == deleted.userId }.deletedAt)

        // 2001: a banned user reads why and is signed out.
        val banned = TestServer.signIn("session-banned", phone = "13900000004")
        // The account is banned on the server after signing in, so the refresh returns the banned
        // state.
        server.accounts.ban(banned.userId)
        val bannedPage = page(); requester.refreshUserInfo()
        dialogView<TextView>(bannedPage, com.branelin.base.R.id.tv_confirm).performClick()
        // After the dialog is confirmed, the stored token is empty and LoginActivity is the next
        // started activity.
        assertTrue(AppKVBaseConfig.getUserToken().isNullOrEmpty())
        assertEquals(LoginActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun refreshingTheUserReadsItFromTheServer() {
        val user = TestServer.signIn("refresh-start", phone = "13900000006")
        // Renames the user on the server only, so the new name can reach the app only through the
        // refresh.
        server.accounts.users.single { it.id == user.userId }.nickName = "新名字"
        val requester = ViewModelScope().getApplicationScopeViewModel(AppRequester::class.java)
        requester.refreshUserInfo()
        // Waits for the requester's userInfo to carry the new name. The next line checks that the
        // stored user info has it too.
        awaitMain { requester.userInfo.value?.niceName == "新名字" }
        assertEquals("新名字", UserHelper.getUserInfo()!!.niceName)
    }
}
