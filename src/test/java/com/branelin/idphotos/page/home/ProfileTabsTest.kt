/*
 * Checks the profile tab and the discover tab against the shared TestServer, hosting
 * ProfileFragment in a CommFragmentContainerActivity and reading its views through data bindings.
 * Most tests seed server state, such as coins, users or a coupon campaign, before the fragment is
 * built, so that its first load sees it. They then act on the bound views and poll with until for
 * the server or the screen to catch up. inviterDialog looks up UserInviterFragment among the
 * profile fragment's child fragments, so it still finds the dialog in a recreated page. tearDown
 * resets the chat client and its database after each test.
 */
package com.branelin.idphotos.page.home

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import appserver.Coin
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.db.DBHelper
import cc.branelin.chat.uikit.conversation.ConversationActivity
import com.branelin.base.CommFragmentContainerActivity
import com.branelin.base.config.AppConfigHelper
import com.branelin.base.user.UserHelper
import com.branelin.idphotos.R
import com.branelin.idphotos.databinding.FragmentUserInviterDatabindingBinding
import com.branelin.idphotos.databinding.HomeFragmentProfileDatabindingBinding
import com.branelin.idphotos.page.AppRequester
import com.branelin.idphotos.page.inviter.UserInviterFragment
import com.branelin.testutil.TestServer
import com.kunminx.architecture.ui.scope.ViewModelScope
import com.smallbuer.jsbridge.core.BridgeWebView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The profile and discover tabs and what they open. The tabs are hosted outside MainActivity's pager, whose
 * chat tabs have no layouts in this build yet; the discover tab sits in a MainActivity so that it reaches its bars.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTabsTest {
    private val server = TestServer.server
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        ChatClientManager.doReset()
        DBHelper.closeDatabase()
    }

    /**
     * Polls every 50 ms and gives up after 8 seconds.
     */
    private fun until(done: () -> Boolean) = com.branelin.testutil.until(Duration.ofMillis(50), timeoutMillis = 8000, done = done)

    /**
     * Each test passes its own phone number, so accounts from different tests do not share one.
     */
    private fun signIn(name: String, phone: String) = TestServer.signIn(name, phone = phone).userId

    /** A page that shows the profile tab alone. */
    private fun profilePage() = Robolectric.buildActivity(CommFragmentContainerActivity::class.java,
        CommFragmentContainerActivity.newItent(app, ProfileFragment::class.java)).setup()

    /** The profile tab in [page], with its binding. */
    private fun profileIn(page: FragmentActivity): Pair<ProfileFragment, HomeFragmentProfileDatabindingBinding> {
        // single() fails if the page holds no ProfileFragment or more than one.
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        return fragment to DataBindingUtil.bind(fragment.requireView())!!
    }

    /** The profile tab in its own page, with its binding. */
    private fun profile() = profileIn(profilePage().get())

    /** The inviter dialog that [parent] shows, once its view is up. */
    private fun inviterDialog(parent: ProfileFragment): FragmentUserInviterDatabindingBinding {
        var dialog: FragmentUserInviterDatabindingBinding? = null
        // The dialog's view appears some time after the click, so the binding is made inside the
        // poll and kept in the outer variable once it exists.
        until { dialog = parent.childFragmentManager.fragments.filterIsInstance<UserInviterFragment>().firstOrNull()?.view?.let { DataBindingUtil.bind(it) }; dialog != null }
        return dialog!!
    }

    /**
     * Drives MainActivity to resumed without making its window visible.
     */
    private fun home() = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().get()

    /**
     * Unlike a filter on isShown, this keeps views that are not on screen as well.
     */
    private fun views(root: View, text: String, flag: Int = View.FIND_VIEWS_WITH_TEXT) =
        ArrayList<View>().also { root.findViewsWithText(it, text, flag) }

    @Test
    fun theProfileShowsTheCoinsFromTheServer() {
        val me = signIn("profile-coins", "13911000001")
        server.wallet.coins += Coin(me, 0, 100)
        // The seeded row plus addCoins(20) must show a total of 120, while the today figure counts
        // only the 20 added.
        server.wallet.addCoins(me, 20)
        val (_, profile) = profile()
        until { profile.profileMoneyBalanceCoin.text.toString() == "120" }
        assertEquals("20", profile.profileMoneyTodayCoin.text.toString())
    }

    @Test
    fun aValidInviterCodeBindsAndAnUnknownOneShowsTheServersMessage() {
        val inviterId = signIn("inviter", "13911000002")
        val inviter = server.accounts.users.first { it.id == inviterId }
        val me = signIn("invitee", "13911000003")
        val (parent, profile) = profile()
        // The bind button only appears once the profile has loaded, so clicking it any earlier
        // would do nothing.
        until { profile.bindInviteBtn.visibility == View.VISIBLE }
        profile.bindInviteBtn.performClick()
        val inviterDialog = inviterDialog(parent)

        // An unknown code comes first, and the hint must show the server's message word for word.
        inviterDialog.inviterInput.setText("999999")
        inviterDialog.btnBindInviter.performClick()
        until { inviterDialog.tvErrorHint.text.isNotEmpty() }
        assertEquals("邀请码不存在", inviterDialog.tvErrorHint.text.toString())

        inviterDialog.inviterInput.setText(inviter.inviterCode.toString())
        // A valid code takes two clicks: the first looks the inviter up and shows the info layout,
        // the second binds.
        inviterDialog.btnBindInviter.performClick()
        until { inviterDialog.inviterInfoLayout.visibility == View.VISIBLE }
        inviterDialog.btnBindInviter.performClick()
        until { profile.bindInviteUserNikename.text.toString() == "inviter" }
        // Binding is checked on the server too: the invitee's parent must be the inviter's record.
        assertEquals(inviter, server.accounts.users.single { it.id == me }.parent)
    }

    @Test
    fun theInviterDialogOutlivesItsPageBeingRecreated() {
        val inviterId = signIn("inviter-r", "13911000008")
        val inviter = server.accounts.users.first { it.id == inviterId }
        signIn("invitee-r", "13911000009")
        val page = profilePage()
        val (_, before) = profileIn(page.get())
        until { before.bindInviteBtn.visibility == View.VISIBLE }
        before.bindInviteBtn.performClick()
        // The page is recreated after the click, so the old bindings go stale and the fragment and
        // binding are fetched again from the new activity.
        page.recreate()

        val (parent, profile) = profileIn(page.get())
        val dialog = inviterDialog(parent)
        dialog.inviterInput.setText(inviter.inviterCode.toString())
        dialog.btnBindInviter.performClick()
        until { dialog.inviterInfoLayout.visibility == View.VISIBLE }
        dialog.btnBindInviter.performClick()
        until { profile.bindInviteUserNikename.text.toString() == "inviter-r" }
    }

    @Test
    fun theServiceEntryOpensAPrivateChatWithTheServiceAccount() {
        val me = signIn("service", "13911000004")
        // The IM engine is started through the application-scope AppRequester and must own this
        // user before the service entry can open a chat.
        ViewModelScope().getApplicationScopeViewModel(AppRequester::class.java).initIM()
        until { ChatClientManager.owner?.userId == me }
        val (fragment, profile) = profile()
        val page = fragment.requireActivity()
        var entry = views(profile.root, "联系客服").single()
        // The label itself has no click listener, so this climbs to the ancestor that has one.
        while (!entry.hasOnClickListeners()) entry = entry.parent as View
        entry.performClick()
        until { shadowOf(page).peekNextStartedActivity() != null }
        val chat = shadowOf(page).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, chat.component!!.className)
        // Bundle.get is deprecated, hence the suppression; the extra must be a UserBean.
        @Suppress("DEPRECATION") val user = chat.extras!!.get(ConversationActivity.USER) as UserBean
        // The chat must target the account whose code is ProfileFragment.SERVICE_LADLE_CODE.
        assertEquals(server.accounts.byCode(ProfileFragment.SERVICE_LADLE_CODE)!!.id, user.userId)
    }

    @Test
    fun couponsOfferedAtStartAreClaimedOneAfterAnother() {
        val me = signIn("coupons", "13911000005")
        // This second campaign is launched before the home screen starts, so it is offered at
        // start along with the first.
        server.wallet.launch("周末券", 8f)
        val home = home()
        for (title in listOf("新人专享优惠券", "周末券")) {
            // Each title is awaited only after the previous coupon was claimed, so the offers must
            // come one after another in this order.
            until { views(home.window.decorView, title).any { it.id == R.id.coupon_content_title } }
            val shown = views(home.window.decorView, title).first { it.id == R.id.coupon_content_title }
            (shown.parent as View).findViewById<View>(R.id.coupon_btn_next).performClick()
            // A claim must mark that user's coupon for this campaign as received on the server.
            until { server.wallet.coupons.single { it.userId == me && it.campaign.title == title }.received }
        }
    }

    @Test
    fun aNewSignatureIsSaved() {
        val me = signIn("signature", "13911000006")
        val (fragment, profile) = profile()
        profile.profileSignature.performClick()
        // The editor was started by the profile's activity, so it is built from the intent that
        // activity recorded.
        val editor = Robolectric.buildActivity(SignatureEditorActivity::class.java, shadowOf(fragment.requireActivity()).nextStartedActivity).setup().get()
        val root = editor.window.decorView
        (views(root, "个性签名", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).single { it is EditText } as EditText).setText("  今天也要开心 ")
        views(root, "保存个性签名", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).single().performClick()
        // The editor finishes itself after saving.
        until { editor.isFinishing }
        assertEquals("今天也要开心", server.accounts.users.single { it.id == me }.signature)
        // The trimmed signature must reach both the server and the locally cached user info.
        assertEquals("今天也要开心", UserHelper.getUserInfo()!!.signature)
    }

    @Test
    fun theDiscoverTabHidesItsBarsOnTheRoutesItsRulesName() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
        val home = controller.get()
        // The pager's chat tabs have no layouts in this build yet: it stays out of the layout the window runs.
        home.findViewById<View>(R.id.home_view_pager).visibility = View.GONE
        // Made visible only after the pager is hidden, so the window lays out without it.
        controller.visible()
        val discover = DiscoverFragment.newInstance(AppConfigHelper.webHostUrl + "/discover")
        // commitNow attaches the fragment at once, so its view and web view can be read on the
        // next line.
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, discover).commitNow()
        val web = findWeb(discover.requireView())!!
        val navigation = home.findViewById<View>(R.id.home_bottom_navigation)
        // Robolectric's WebView does not load pages, so each route is loaded and onPageFinished is
        // fired by hand for the fragment's client to react to.
        fun go(route: String) {
            val url = AppConfigHelper.webHostUrl + "/#" + route
            web.loadUrl(url)
            shadowOf(web).webViewClient.onPageFinished(web, url)
        }

        // A route below /discover must hide both the bottom navigation and the title bar.
        go("/discover/doudizhu")
        assertEquals(View.GONE, navigation.visibility)
        assertEquals(View.GONE, discover.getTitleBar().visibility)
        // The discover root must show both bars again.
        go("/discover")
        assertEquals(View.VISIBLE, navigation.visibility)
        assertEquals(View.VISIBLE, discover.getTitleBar().visibility)

        // This route hides only the title bar at first; the navigation bar waits for the bridge
        // message below.
        go("/customer-service/spaces/7")
        assertEquals(View.GONE, discover.getTitleBar().visibility)
        // A JS bridge message calls the setKnowledgeDocumentOpen handler with "true", and the
        // navigation bar hides some time afterwards, hence the poll.
        web.send("""{"handlerName":"setKnowledgeDocumentOpen","data":"true","callbackId":"k1"}""")
        until { navigation.visibility == View.GONE }
    }

    /**
     * Depth-first search for the first BridgeWebView under v, v included; null when there is none.
     */
    private fun findWeb(v: View): BridgeWebView? = v as? BridgeWebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findWeb(g.getChildAt(it)) } }
}
