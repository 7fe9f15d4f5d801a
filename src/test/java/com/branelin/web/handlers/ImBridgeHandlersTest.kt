/*
 * Signs in two users on the shared TestServer, makes them friends and starts the IM session. It
 * waits until the client owner is set and the server reports the user online, loads the chat data,
 * and then asks the page bridge to open a private chat. The answer code and the started
 * ConversationActivity's brief must both point at the friend.
 */
package com.branelin.web.handlers

import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.db.DBHelper
import cc.branelin.chat.uikit.conversation.ConversationActivity
import cc.branelin.chat.uikit.data.ConversationBrief
import com.branelin.idphotos.page.AppRequester
import com.branelin.testutil.BridgePage
import com.branelin.testutil.TestServer
import com.branelin.testutil.awaitMain
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** IM bridge: a page opens the private chat with a friend of the signed-in user. */
@RunWith(RobolectricTestRunner::class)
class ImBridgeHandlersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val im = TestServer.server.im

    /**
     * Resets the chat client and closes its database, so the next test does not start with this
     * session's owner or data.
     */
    @After
    fun tearDown() {
        ChatClientManager.doReset()
        DBHelper.closeDatabase()
    }

    @Test
    fun openChatConversationOpensThePrivateChatWithTheFriend() {
        val friend = TestServer.signIn("web-im-b").userId
        // This user signs in last, so the stored token is the one the IM session and the bridge
        // use.
        val me = TestServer.signIn("web-im-a", phone = "13900000531").userId
        im.makeFriends(me, friend)
        AppRequester().initIM()
        // awaitMain does not fail on a timeout. If the session never comes up, the failure shows
        // up later in the assertions.
        awaitMain { ChatClientManager.owner?.userId == me && im.online(me) }
        // Blocks until the chat data is loaded, so the friend is known before the page asks for
        // the chat.
        runBlocking { ChatClientManager.loadData(null) }

        val answer = BridgePage(app).call("openChatConversation", """{"conversationType":3,"busId":$friend}""")!!
        val opened = shadowOf(app).nextStartedActivity

        assertEquals(1, answer.getInt("code"))
        assertEquals(ConversationActivity::class.java.name, opened.component!!.className)
        val brief = opened.getParcelableExtra(ConversationActivity.CONVERSATION, ConversationBrief::class.java)!!
        assertEquals(friend, brief.user!!.id)
    }
}
