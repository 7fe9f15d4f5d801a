/*
 * Drives the feed screens under Robolectric against the shared in-process TestServer. Helpers sign
 * accounts in, publish posts through DynamicRepository, and find and click views by text or
 * content description in a live window. Each test builds server state first, then opens a screen
 * and acts through its view tree. It then polls with until until the server records the effect,
 * such as a post, a private message or a share count. tearDown resets the chat client and closes
 * its database after every test, so the next one starts with no chat owner.
 */
package com.branelin.idphotos.page.home

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.db.DBHelper
import cc.branelin.chat.uikit.contact.transpond.MessageTranspondActivity
import cc.branelin.chat.uikit.conversation.ConversationActivity
import com.branelin.idphotos.feed.DynamicRepository
import com.branelin.idphotos.page.AppRequester
import com.branelin.testutil.TestServer
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Search, sharing a post to a chat and contacting a seller through the screens. */
@RunWith(RobolectricTestRunner::class)
class FeedScreensTest {
    private val server = TestServer.server

    @After
    fun tearDown() {
        // Both the chat client and its database are process-wide, so they are cleared here rather
        // than left for the next test.
        ChatClientManager.doReset()
        DBHelper.closeDatabase()
    }

    /**
     * Polls done every 20 ms through the shared until helper and keeps that helper's default
     * timeout.
     */
    private fun until(done: () -> Boolean) = com.branelin.testutil.until(Duration.ofMillis(20), done = done)

    /** Signs [name] in and starts the IM engine for it, as the app does after a login. */
    private fun signIn(name: String): Long {
        val id = TestServer.signIn(name).userId
        // Gives the account a mobile number built from its id: id 42 gives "139" plus "00000042",
        // so 13900000042.
        server.accounts.users.first { it.id == id }.mobile = "139${id.toString().padStart(8, '0')}"
        AppRequester().initIM()
        // initIM connects asynchronously, so this waits until the client's owner is this user and
        // the server also sees it online before loading data.
        until { ChatClientManager.owner?.userId == id && server.im.online(id) }
        // loadData suspends, so it is run to completion here before any screen reads the chat
        // client's contacts.
        runBlocking { ChatClientManager.loadData(null) }
        return id
    }

    private fun publish(author: String, text: String) {
        // Signing in as the author makes the repository enqueue the post under that account; the
        // author stays the current user afterwards.
        val id = TestServer.signIn(author).userId
        DynamicRepository.forCurrentUser(RuntimeEnvironment.getApplication()).enqueue(text, emptyList(), 1)
        // enqueue uploads in the background, so this waits until the server holds a post with this
        // author and text.
        until { server.feed.posts.any { it.userId == id && it.content == text } }
    }

    private fun shown(root: View, text: String, flag: Int = View.FIND_VIEWS_WITH_TEXT) =
        ArrayList<View>().also { root.findViewsWithText(it, text, flag) }.filter { it.isShown }

    private fun click(root: View, text: String, flag: Int = View.FIND_VIEWS_WITH_TEXT) {
        until { shown(root, text, flag).isNotEmpty() }
        // Prefers a TextView whose whole text equals text, because the search also matches longer
        // texts that contain it.
        var v = shown(root, text, flag).let { all -> all.firstOrNull { (it as? TextView)?.text == text } ?: all.first() }
        // The matched label may not take clicks itself, so this climbs to the nearest clickable
        // ancestor.
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        // Runs main-looper work queued within the next 200 ms, so the click's dialog or started
        // activity exists before the caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /**
     * Depth-first search for the first EditText under v, v included; null when the tree has none.
     */
    private fun edit(v: View): EditText? =
        v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }

    /** Opens the search screen and types [query]; the results follow as the feed loads. */
    private fun search(query: String): Activity = Robolectric.buildActivity(DynamicSearchActivity::class.java).setup().get().apply {
        // Setting the text of the first EditText starts the search, and the results arrive later,
        // so callers wait for them.
        edit(window.decorView)!!.setText(query)
    }

    @Test
    fun aSearchFindsAPostByItsText() {
        publish("author-22", "山间小路的清晨")
        publish("other-22", "城市夜景")
        // The search runs as a third account that wrote neither post.
        TestServer.signIn("reader-22")
        val screen = search("小路")
        until { shown(screen.window.decorView, "山间小路的清晨").isNotEmpty() }
        // Only the first post contains the query, so the second must not be on screen.
        assertTrue(shown(screen.window.decorView, "城市夜景").isEmpty())
    }

    @Test
    fun aPostIsSharedToAFriendsChat() {
        publish("author-25", "分享一条时光")
        // last() is the post just published, read before any other post is added.
        val post = server.feed.posts.last()
        val friend = TestServer.signIn("friend-25").userId
        val me = TestServer.signIn("sharer-25").userId
        // The friendship exists on the server before the chat client starts, so the data loaded in
        // signIn includes the friend.
        server.im.makeFriends(me, friend)
        signIn("sharer-25")
        val screen = search("分享")
        // The share control is found by its content description, not by visible text.
        click(screen.window.decorView, "转发", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        // The latest dialog is the sheet the share click opened; the friend option is matched by
        // content description.
        click(ShadowDialog.getLatestDialog().window!!.decorView, "好友，选择一个好友", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        // The friend picker was started by the search activity, so it is built from the intent
        // that activity recorded.
        val transpond = Robolectric.buildActivity(MessageTranspondActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        click(transpond.window.decorView, "friend-25")
        click(transpond.window.decorView, "发送")
        // The DYNAMIC_POST message type marks a shared post, and its content is JSON that must
        // carry the post id.
        until { server.im.privateMessages.any { it.sendId == me && it.recvId == friend && it.type == MessageContentType.DYNAMIC_POST.code } }
        assertTrue(server.im.privateMessages.last().content.contains("\"postId\":${post.id}"))
        // The server's share count for the post rises once the share has gone through.
        until { post.shares == 1 }
    }

    @Test
    fun contactingASellerSendsTheProductCardAndOpensTheChat() {
        val buyer = signIn("buyer-26")
        val seller = server.accounts.byCode("100002")!!.id
        val product = server.store.add(seller, "手作陶杯", 5800, 3, "长勺官方小店")
        // A blank activity only serves as the caller that open starts the detail screen from.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        TradeProductDetailActivity.open(from, seller, product.code)
        val detail = Robolectric.buildActivity(TradeProductDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        click(detail.window.decorView, "客服")
        until { server.im.privateMessages.any { it.sendId == buyer && it.recvId == seller && it.type == MessageContentType.PRODUCT.code } }
        assertTrue(server.im.privateMessages.last().content.contains(product.code))
        // peekNextStartedActivity leaves the intent queued, so polling it does not consume the
        // conversation launch.
        until { shadowOf(detail).peekNextStartedActivity()?.component?.className == ConversationActivity::class.java.name }
    }
}
