/*
 * Tests typing in a private chat. In the first test, the text is sent through the send button,
 * checked on the IM server and in the sender's chat, and then seen from the friend's side.
 * Switching to the friend's account shows the text as the preview and unread count of the first
 * conversation row. The second test enters only spaces and checks that the send button is hidden
 * and that a click on it sends nothing.
 */
package cc.branelin.chat.uikit.conversation

import android.view.View
import android.widget.EditText
import android.widget.TextView
import cc.branelin.chat.input.R
import cc.branelin.chat.uikit.openChat
import cc.branelin.chat.uikit.openConversationList
import cc.branelin.chat.uikit.startChat
import com.branelin.testutil.until
import cc.branelin.chat.uikit.viewsWithText
import com.branelin.testutil.TestServer
import com.branelin.testutil.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Typing in a private chat: a text reaches the friend's messages tab; a blank one is not sent. */
@RunWith(RobolectricTestRunner::class)
class ConversationTextTest {
    private val im = TestServer.server.im

    @Test
    fun typedTextIsSentAndShowsInTheFriendsList() {
        val friend = TestServer.signIn("friend-29", "阿杰")
        val me = TestServer.signIn("me-29")
        im.makeFriends(me.userId, friend.userId)
        startChat("me-29")
        val chat = openChat(friend.userId)

        chat.findViewById<EditText>(R.id.edt_text).setText("明天见")
        chat.findViewById<View>(R.id.txt_send).performClick()
        // The server stores the content as JSON, so the test checks that the text is contained in
        // it rather than equal to it.
        until { im.privateMessages.any { it.sendId == me.userId && it.recvId == friend.userId && "明天见" in it.content } }
        until { viewsWithText(chat, "明天见").isNotEmpty() }
        // A successful send clears the input box.
        assertEquals("", chat.findViewById<EditText>(R.id.edt_text).text.toString())

        // Switching to the friend's account lets the same device show the receiving side.
        startChat("friend-29")
        val list = openConversationList()
        val row = { list.findViewHolderForAdapterPosition(0)?.itemView }
        until { row()?.findViewById<TextView>(cc.branelin.chat.uikit.R.id.conversations_item_content)?.text == "明天见" }
        // One sent text gives one unread message.
        assertEquals("1", row()!!.findViewById<TextView>(cc.branelin.chat.uikit.R.id.private_unread).text)
    }

    @Test
    fun blankTextIsNotSent() {
        val friend = TestServer.signIn("friend-29b")
        val me = TestServer.signIn("me-29b")
        im.makeFriends(me.userId, friend.userId)
        startChat("me-29b")
        val chat = openChat(friend.userId)
        val edit = chat.findViewById<EditText>(R.id.edt_text)
        val send = chat.findViewById<View>(R.id.txt_send)

        edit.setText("   ")
        // For input made only of spaces, the send button is not shown and the more button takes
        // its place.
        assertFalse(send.isShown)
        assertTrue(chat.findViewById<View>(R.id.img_more).isShown)
        send.performClick()
        // The condition never holds, so the wait cannot end before the click on the hidden button
        // has had its chance to act.
        awaitMain { false }
        // The spaces stay in the box and no message reaches the server.
        assertEquals("   ", edit.text.toString())
        assertTrue(im.privateMessages.none { it.sendId == me.userId })
    }
}
