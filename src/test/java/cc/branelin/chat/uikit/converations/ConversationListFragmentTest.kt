package cc.branelin.chat.uikit.converations

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.conversation.ConversationActivity
import cc.branelin.chat.uikit.startChat
import com.branelin.base.CommFragmentContainerActivity
import com.branelin.testutil.TestServer
import com.branelin.testutil.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The messages tab (job 10): a received conversation shows with its unread count, and a tap opens it. */
@RunWith(RobolectricTestRunner::class)
class ConversationListFragmentTest {
    @Test
    fun receivedConversationShowsItsUnreadCountAndOpens() {
        val friend = TestServer.signIn("friend-10", "小林")
        val server = TestServer.server.im
        val me = TestServer.signIn("me-10")
        server.makeFriends(me.userId, friend.userId)
        server.storePrivate(friend.userId, me.userId, 0, """{"content":"在吗"}""")
        server.storePrivate(friend.userId, me.userId, 0, """{"content":"晚上一起吃饭"}""")
        startChat("me-10")

        // MainActivity's first tab, hosted alone: the home's other tabs (contacts) have no layouts in this branch yet.
        val intent = Intent(RuntimeEnvironment.getApplication(), CommFragmentContainerActivity::class.java)
            .putExtra(CommFragmentContainerActivity.FRAGMENT_CLASS, ConversationListFragment::class.java.name)
        val activity = Robolectric.buildActivity(CommFragmentContainerActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv)
        val row = { list.findViewHolderForAdapterPosition(0)?.itemView }
        awaitMain { row()?.findViewById<TextView>(R.id.private_unread)?.text == "2" }
        assertEquals("2", row()!!.findViewById<TextView>(R.id.private_unread).text)
        assertEquals(View.VISIBLE, row()!!.findViewById<View>(R.id.private_unread).visibility)
        assertEquals("小林", row()!!.findViewById<TextView>(R.id.conversations_item_nikename).text)
        assertEquals("晚上一起吃饭", row()!!.findViewById<TextView>(R.id.conversations_item_content).text)

        row()!!.performClick()
        assertEquals(ConversationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
