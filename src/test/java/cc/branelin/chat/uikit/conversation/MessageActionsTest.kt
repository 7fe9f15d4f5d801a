/*
 * Tests the long-press menu of chat messages. act finds a message by its visible text,
 * long-presses it, and taps the one menu entry whose text or content description matches. The
 * first test forwards a received text to a third user, deletes it, and then sends and recalls a
 * second text. The second test forwards an image whose content has no cloud file ids, calling the
 * client directly.
 */
package cc.branelin.chat.uikit.conversation

import android.view.View
import appserver.RECALL_TYPE
import android.widget.EditText
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.input.R
import cc.branelin.chat.uikit.contact.transpond.MessageTranspondActivity
import cc.branelin.chat.uikit.contact.transpond.bean.TranspondContent
import cc.branelin.chat.uikit.openChat
import cc.branelin.chat.uikit.startChat
import com.branelin.testutil.until
import cc.branelin.chat.uikit.viewsWithText
import com.branelin.testutil.TestServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A message's long-press menu in a private chat: forward, delete, recall. */
@RunWith(RobolectricTestRunner::class)
class MessageActionsTest {
    private val im = TestServer.server.im

    /** Long-presses the message showing [text] and taps the menu action [action]. */
    private fun ConversationActivity.act(text: String, action: String) {
        // first() picks the first view showing the text; with no such view it throws.
        viewsWithText(this, text).first().performLongClick()
        // The menu is the newest popup window shown on the application, and its content view holds
        // the entries.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION makes the search match content descriptions;
        // single() fails when no entry or several entries match.
        ArrayList<View>().also { menu.findViewsWithText(it, action, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single().performClick()
    }

    @Test
    fun messageIsForwardedDeletedAndRecalled() {
        val friend = TestServer.signIn("friend-32", "老周")
        val carol = TestServer.signIn("carol-32")
        val me = TestServer.signIn("me-32")
        im.makeFriends(me.userId, friend.userId)
        im.makeFriends(me.userId, carol.userId)
        startChat("me-32")
        val chat = openChat(friend.userId)
        // Stored after the chat is open, so the text has to reach the open screen while it is
        // showing.
        im.storePrivate(friend.userId, me.userId, MessageContentType.TEXT.code, """{"content":"周末去爬山"}""")
        until { viewsWithText(chat, "周末去爬山").isNotEmpty() }

        chat.act("周末去爬山", "转发")
        val forward = shadowOf(chat).nextStartedActivity
        assertEquals(MessageTranspondActivity::class.java.name, forward.component?.className)
        // The transpond page's confirm sends each item so (MessageTranspondRequester.doTranspondConfirm).
        val item = forward.getParcelableExtra<TranspondContent>(MessageTranspondActivity.MESSAGE_CONTENT)!!.allItems().single()
        // The stored type code is turned back into a MessageContentType, which then selects how
        // the JSON content is parsed.
        val type = MessageContentType.fromType(item.contentType)
        ChatClientManager.transpondPrivateMessage(carol.userId, type, MessageContent.fromJson(type, item.content))
        until { im.privateMessages.any { it.sendId == me.userId && it.recvId == carol.userId && "周末去爬山" in it.content } }

        // Deleting removes the text from this chat screen; the test checks only the screen for
        // this.
        chat.act("周末去爬山", "删除")
        until { viewsWithText(chat, "周末去爬山").isEmpty() }

        chat.findViewById<EditText>(R.id.edt_text).setText("发错了")
        chat.findViewById<View>(R.id.txt_send).performClick()
        // The server keeps this sent text as content equal to it.
        until { im.privateMessages.any { it.sendId == me.userId && it.content == "发错了" } }
        until { viewsWithText(chat, "发错了").isNotEmpty() }
        chat.act("发错了", "撤回")
        until { im.privateMessages.any { it.sendId == me.userId && it.type == RECALL_TYPE } }
        // After the recall, a notice replaces the recalled text, and the recalled text itself is
        // gone from the chat.
        until { viewsWithText(chat, "你撤回了一条消息").isNotEmpty() && viewsWithText(chat, "发错了").isEmpty() }
    }

    @Test
    fun anImageWithoutCloudFilesIsForwarded() {
        val carol = TestServer.signIn("carol-32i")
        val me = TestServer.signIn("me-32i")
        im.makeFriends(me.userId, carol.userId)
        startChat("me-32i")
        // The forward is sent only once the user is online on the IM server.
        until { im.online(me.userId) }
        // A received image whose content names no cloud files, as a web image's does.
        val image = """{"originUrl":"https://img.example/hill.png","thumbUrl":"https://img.example/hill.png"}"""

        ChatClientManager.transpondPrivateMessage(carol.userId, MessageContentType.IMAGE, MessageContent.fromJson(MessageContentType.IMAGE, image))
        // The forwarded content must still name the image's URL.
        until { im.privateMessages.any { it.sendId == me.userId && it.recvId == carol.userId && "hill.png" in it.content } }
    }
}
