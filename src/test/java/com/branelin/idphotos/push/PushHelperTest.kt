/*
 * Runs a chat push end to end. Two accounts are made friends on the TestServer and the IM engine
 * is started for one of them. A push with a custom payload is then delivered through the push
 * agent, and the notification's content intent is followed. That intent is a view link the
 * manifest resolves to PushBridgeActivity, which is built from it and must start
 * ConversationActivity for the friend named by inviter code in the link. Each step is awaited on
 * the main looper with awaitMain.
 */
package com.branelin.idphotos.push

import android.app.NotificationManager
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.db.DBHelper
import cc.branelin.chat.uikit.conversation.ConversationActivity
import com.branelin.idphotos.page.AppRequester
import com.branelin.idphotos.push.bridge.PushBridgeActivity
import com.branelin.testutil.TestServer
import com.branelin.testutil.awaitMain
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push: a pushed chat message is shown on the chat channel and its click opens the conversation through PushBridgeActivity. */
@RunWith(RobolectricTestRunner::class)
class PushHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server

    @After
    fun tearDown() {
        ChatClientManager.doReset()
        DBHelper.closeDatabase()
    }

    @Test
    fun pushedChatMessageShowsOnTheChatChannelAndItsClickOpensTheConversation() {
        val friend = TestServer.signIn("push-b").userId
        // The link identifies the friend by inviter code, not by user id.
        val friendCode = server.accounts.users.first { it.id == friend }.inviterCode
        val me = TestServer.signIn("push-a", phone = "13900000617").userId
        server.im.makeFriends(me, friend)
        AppRequester().initIM()
        awaitMain { ChatClientManager.owner?.userId == me && server.im.online(me) }
        // The handler must be installed before delivery, or the push would not become a
        // notification.
        PushHelper.initPushHandler(app)
        // The custom part is a JSON string nested in the body; after_open go_custom makes its type
        // and url decide what a click does.
        val custom = JSONObject().put("type", "chat").put("url", "ladle://conversation/private?inviterCode=$friendCode")
        PushAgent.getInstance(app).deliver(UMessage(JSONObject().put("msg_id", "m-617")
            .put("body", JSONObject().put("title", "push-b").put("text", "你好").put("after_open", "go_custom").put("custom", custom.toString()))))
        val manager = app.getSystemService(NotificationManager::class.java)
        awaitMain { shadowOf(manager).allNotifications.isNotEmpty() }

        val shown = shadowOf(manager).allNotifications.single()
        // Sending the content intent records the link it starts on the application.
        shown.contentIntent.send()
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val link = shadowOf(app).nextStartedActivity
        val bridge = Robolectric.buildActivity(PushBridgeActivity::class.java, link).setup().get()
        awaitMain { shadowOf(bridge).peekNextStartedActivity() != null }
        val chat = shadowOf(bridge).nextStartedActivity

        assertEquals("ladle_chat_v3", shown.channelId)
        // Resolving the link through the package manager shows that the manifest routes it to
        // PushBridgeActivity.
        assertEquals(PushBridgeActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        assertEquals(ConversationActivity::class.java.name, chat.component!!.className)
        // The conversation's user must be the friend looked up from the inviter code.
        assertEquals(friend, chat.getParcelableExtra(ConversationActivity.USER, UserBean::class.java)!!.id)
    }
}
