/*
 * Tests the support console against TestServer's support service. A visitor session is opened for
 * the agent. The console activity is set up, and its only RecyclerView is found by walking the
 * view tree. Tapping the first row must start ConversationActivity with the session id. A
 * SupportConversationRequester configured from that intent then loads the visitor's message and
 * sends the agent's reply, which the server must record as read.
 */
package cc.branelin.chat.uikit.support

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import cc.branelin.chat.client.data.TextContent
import cc.branelin.chat.uikit.conversation.ConversationActivity
import com.branelin.testutil.TestServer
import com.branelin.testutil.awaitMain
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The support console: an agent opens a visitor's session from the list and answers it. */
@RunWith(RobolectricTestRunner::class)
class SupportConversationRequesterTest {
    private val server = TestServer.server

    /**
     * Depth-first search: a RecyclerView is returned alone, its children are not searched, and a
     * view that is not a ViewGroup yields an empty list.
     */
    private fun View.lists(): List<RecyclerView> =
        if (this is RecyclerView) listOf(this) else (this as? ViewGroup)?.children?.flatMap { it.lists() }?.toList().orEmpty()

    @Test
    fun anAgentOpensAVisitorFromTheConsoleAndAnswersIt() {
        val agent = TestServer.signIn("support-agent")
        server.accounts.users.first { it.id == agent.userId }.mobile = "136${agent.userId}"
        // The session starts with one visitor message, which is the only message the requester
        // must load later.
        val session = server.support.visit(agent.userId, "shop.example.com", "10.0.0.8", "你好，在吗？")
        val console = Robolectric.buildActivity(SupportChatActivity::class.java).setup().get()
        // single() requires exactly one RecyclerView in the whole window.
        val list = console.window.decorView.lists().single()
        awaitMain { list.childCount > 0 }
        list.getChildAt(0).performClick()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Class name and session id are compared as one pair, so a failure shows both values.
        assertEquals(ConversationActivity::class.java.name to session.id, opened.component!!.className to opened.getStringExtra("visitorSession"))

        // Configured from the intent extras, the same way the opened screen would receive the
        // session id and visitor name.
        val requester = SupportConversationRequester().apply { configure(session.id, opened.getStringExtra("visitorName")!!) }
        val shown = runBlocking { requester.getConversationMessages(null) }
        assertEquals(listOf("你好，在吗？"), shown.map { (it.content as TextContent).content })
        requester.sendTextMessage("您好，请问有什么可以帮您？", emptyList(), null)
        // Waits until the session's read marker reaches its newest message, the reply just sent.
        awaitMain { session.readThrough == session.messages.last().id }
        // The stored order and senders must be the visitor's text first, then the human reply.
        assertEquals(listOf("VISITOR" to "你好，在吗？", "HUMAN" to "您好，请问有什么可以帮您？"), session.messages.map { it.sender to it.content })
    }
}
