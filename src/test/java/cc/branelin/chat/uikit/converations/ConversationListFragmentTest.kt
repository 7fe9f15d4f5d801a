/*
 * Drives the messages tab end to end against TestServer. The friend stores two text messages for
 * the user before the user's chat starts. The test then waits for the first list row to show them
 * as one unread conversation. Clicking the row must start ConversationActivity. That activity is
 * built from the captured intent and must show both messages.
 */
package cc.branelin.chat.uikit.converations

import android.view.View
import android.widget.TextView
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.conversation.ConversationActivity
import cc.branelin.chat.uikit.openConversationList
import cc.branelin.chat.uikit.startChat
import com.branelin.testutil.until
import cc.branelin.chat.uikit.viewsWithText
import com.branelin.testutil.TestServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The messages tab: a received conversation shows with its unread count, and a tap opens it. */
@RunWith(RobolectricTestRunner::class)
class ConversationListFragmentTest {
    @Test
    fun receivedConversationShowsItsUnreadCountAndOpens() {
        val friend = TestServer.signIn("friend-10", "小林")
        val server = TestServer.server.im
        val me = TestServer.signIn("me-10")
        server.makeFriends(me.userId, friend.userId)
        // Two stored texts set the unread badge awaited below to 2. The later one, stored second,
        // is the one the row must show as its preview.
        server.storePrivate(friend.userId, me.userId, MessageContentType.TEXT.code, """{"content":"在吗"}""")
        server.storePrivate(friend.userId, me.userId, MessageContentType.TEXT.code, """{"content":"晚上一起吃饭"}""")
        startChat("me-10")

        val list = openConversationList()
        // A lambda rather than a value, so each call looks up position 0 again; before the list
        // binds, the holder is null, and the whole chain yields null instead of throwing.
        val row = { list.findViewHolderForAdapterPosition(0)?.itemView }
        until { row()?.findViewById<TextView>(R.id.private_unread)?.text == "2" }
        assertEquals(View.VISIBLE, row()!!.findViewById<View>(R.id.private_unread).visibility)
        assertEquals("小林", row()!!.findViewById<TextView>(R.id.conversations_item_nikename).text)
        assertEquals("晚上一起吃饭", row()!!.findViewById<TextView>(R.id.conversations_item_content).text)

        row()!!.performClick()
        // The click does not launch anything in Robolectric; the started intent is only recorded
        // on the application, and nextStartedActivity hands it back.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, opened.component?.className)
        // Building from the captured intent gives the chat screen the same extras the row click
        // put in it, so it opens the same conversation.
        val chat = Robolectric.buildActivity(ConversationActivity::class.java, opened).setup().get()
        until { viewsWithText(chat, "在吗").isNotEmpty() && viewsWithText(chat, "晚上一起吃饭").isNotEmpty() }
    }
}
