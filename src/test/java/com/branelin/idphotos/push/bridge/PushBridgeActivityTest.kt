package com.branelin.idphotos.push.bridge

import android.content.Intent
import android.net.Uri
import appserver.Post
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.db.DBHelper
import cc.branelin.chat.uikit.comm.group.GroupDetailActivity
import cc.branelin.chat.uikit.comm.user.UserDetailsActivity
import cc.branelin.chat.uikit.contact.newfriend.NewFriendFragment
import cc.branelin.chat.uikit.conversation.ConversationActivity
import cc.branelin.chat.uikit.data.ConversationBrief
import cc.branelin.chat.uikit.support.SupportChatActivity
import com.branelin.base.CommFragmentContainerActivity
import com.branelin.idphotos.page.AppRequester
import com.branelin.idphotos.page.home.DynamicDetailActivity
import com.branelin.testutil.TestServer
import com.branelin.testutil.awaitMain
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** App-scheme links: each ladle:// route reaches PushBridgeActivity through the manifest and opens its screen. */
@RunWith(RobolectricTestRunner::class)
class PushBridgeActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server
    private var me = 0L
    private var friend = 0L
    /**
     * Kept as a string because it is placed straight into the link queries.
     */
    private lateinit var friendCode: String

    @Before
    fun signIn() {
        friend = TestServer.signIn("push-b").userId
        friendCode = server.accounts.users.first { it.id == friend }.inviterCode.toString()
        me = TestServer.signIn("push-a", phone = "13900000617").userId
        server.im.makeFriends(me, friend)
        AppRequester().initIM()
        awaitMain { ChatClientManager.owner?.userId == me && server.im.online(me) }
    }

    @After
    fun tearDown() {
        ChatClientManager.doReset()
        DBHelper.closeDatabase()
    }

    /** The screen PushBridgeActivity opens for [link], once the manifest has routed the link to it. */
    private fun open(link: Intent): Intent? {
        // The route must reach the bridge through the manifest before the bridge is built directly
        // from the link.
        assertEquals(PushBridgeActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val bridge = Robolectric.buildActivity(PushBridgeActivity::class.java, link).setup().get()
        // nextStartedActivity consumes the intent that peek waited for.
        awaitMain { shadowOf(bridge).peekNextStartedActivity() != null }
        return shadowOf(bridge).nextStartedActivity
    }

    @Test
    fun eachSchemeRouteOpensItsScreen() {
        val group = server.im.createGroup(me, "推送群", listOf(friend)).id
        // Chat data is reloaded after the group is created, so the group route can find it
        // locally.
        runBlocking { ChatClientManager.loadData(null) }
        // A post with fixed id 61700 is added straight to the feed rather than published through
        // the app.
        val post = 61700L.also { server.feed.posts += Post(it, friend, "晚霞", 1, 1, 1, emptyList(), emptyList(), emptyList(), null) }
        // A random session id shows that the value is passed through unchanged.
        val session = UUID.randomUUID().toString()
        // Each route maps to a reader that takes the subject out of the started intent; mapOf
        // keeps insertion order, so the results line up with expected.
        val routes = mapOf<String, (Intent) -> Any?>(
            "support/session?id=$session" to { it.getStringExtra("session") },
            "friend/apply" to { it.getStringExtra(CommFragmentContainerActivity.FRAGMENT_CLASS) },
            "conversation/private?inviterCode=$friendCode" to { it.getParcelableExtra(ConversationActivity.USER, UserBean::class.java)?.id },
            "conversation/group?groupId=$group" to { it.getParcelableExtra(ConversationActivity.CONVERSATION, ConversationBrief::class.java)?.group?.groupId },
            "user/detail?inviterCode=$friendCode" to { it.getParcelableExtra(UserDetailsActivity.USER, UserBean::class.java)?.id },
            "group/detail?groupId=$group" to { it.getParcelableExtra(GroupDetailActivity.GROUP, GroupBean::class.java)?.groupId },
            "dynamic/detail?postId=$post" to { it.getLongExtra("dynamic_server_id", 0) },
        )
        val expected = listOf(SupportChatActivity::class.java.name to session, CommFragmentContainerActivity::class.java.name to NewFriendFragment::class.java.name,
            ConversationActivity::class.java.name to friend, ConversationActivity::class.java.name to group, UserDetailsActivity::class.java.name to friend,
            GroupDetailActivity::class.java.name to group, DynamicDetailActivity::class.java.name to post)

        val opened = routes.map { (link, subject) ->
            open(Intent(Intent.ACTION_VIEW, Uri.parse("ladle://$link")))?.let { it.component!!.className to subject(it) }
        }

        // Comparing whole lists checks both the screen class and the subject of each route in
        // order.
        assertEquals(expected, opened)
    }
}
