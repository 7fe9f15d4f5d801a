/*
 * Each test signs users in on the test server and starts the engine for one of them. It then polls
 * with until and checks the Room rows the engine writes, the unread counter, and the frames that
 * raw WebSockets logged in as other users receive. tearDown cancels those sockets, resets the
 * engine and closes the database, so the next test begins with no owner.
 */
package cc.branelin.chat.client

import com.branelin.testutil.until
import cc.branelin.chat.client.data.ContactCardContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.data.ProductContent
import cc.branelin.chat.client.db.DBHelper
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.unread.UnreadManager
import com.branelin.base.config.AppKVBaseConfig
import com.branelin.idphotos.config.AppHostConfig
import com.branelin.idphotos.page.AppRequester
import com.branelin.testutil.TestServer
import java.util.Collections
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The IM engine as the app starts it after a login, against the server stand-in.
 * ChatClientManager holds one signed-in user; the other users act through the server and raw sockets.
 * DBHelper is instrumented so that Robolectric skips its System.loadLibrary (SQLCipher stands in as plain SQLite).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["cc.branelin.chat.client.db.DBHelper"])
class ChatClientManagerTest {
    private val im = TestServer.server.im
    private val text = """{"content":"你好"}"""
    /**
     * These are the raw sockets opened by socket(); tearDown cancels each one so that none
     * outlives its test.
     */
    private val rawSockets = mutableListOf<WebSocket>()

    @After
    fun tearDown() {
        rawSockets.forEach { it.cancel() }
        ChatClientManager.doReset()
        DBHelper.closeDatabase()
    }

    /** Signs [name] in with a bound phone; returns its id and token. */
    private fun signIn(name: String): Pair<Long, String> {
        val id = TestServer.signIn(name).userId
        // The phone number is built from the id: id 42 gives 13900000042, so each user gets a
        // different number.
        TestServer.server.accounts.users.first { it.id == id }.mobile = "139${id.toString().padStart(8, '0')}"
        // getUserToken returns the token stored by the most recent sign-in, so this must run
        // before anyone else signs in.
        return id to AppKVBaseConfig.getUserToken()
    }

    /** Starts the engine for the user signed in last, as AppRequester.initIM does, and waits for its socket login. */
    private fun startEngine(id: Long) {
        AppRequester().initIM()
        // Both sides must agree before the test goes on: the client has this owner, and the server
        // lists the user as online.
        until { ChatClientManager.owner?.userId == id && im.online(id) }
    }

    /** A raw socket logged in as [token]: the frames it receives. */
    private fun socket(token: String): List<String> {
        // The list is synchronized because OkHttp calls onMessage on its own thread while the test
        // thread reads the list.
        val frames = Collections.synchronizedList(mutableListOf<String>())
        rawSockets += OkHttpClient().newWebSocket(Request.Builder().url(AppHostConfig.imWSS).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // The login frame is sent as soon as the socket opens and carries the given token.
                webSocket.send("""{"cmd":0,"data":{"accessToken":"$token"}}""")
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                frames += text
            }
        })
        // This returns only after at least one frame has arrived, so the socket is known to be
        // live before the test acts.
        until { frames.isNotEmpty() }
        return frames
    }

    /**
     * Looks a message up by the id the server gave it. The result is null until the engine has
     * stored the message.
     */
    private fun stored(serverId: Long) = runBlocking { DBHelper.imDataBase.messageDao.getMessageByServerMsgId(serverId) }

    /** The first text (or its recall notice) [id] sent: the row the send made, not the engine's tips or a socket echo. */
    private fun sentBy(id: Long): MessageEntity? =
        runBlocking { DBHelper.imDataBase.messageDao.getMessagesBySendId(id).lastOrNull { it.contentType == MessageContentType.TEXT.code || it.contentType == MessageContentType.RECALL.code } }

    @Test
    fun privateTextReachesTheOnlineReceiverAndIsPulledAfterItWasOffline() {
        val (a, _) = signIn("im-a1")
        val (b, _) = signIn("im-b1")
        // Private messages need a friendship on the server;
        // refusedSendIsMarkedFailedAndRetrySendsIt shows that a send fails without one.
        im.makeFriends(a, b)
        startEngine(b)

        val first = im.storePrivate(a, b, MessageContentType.TEXT.code, text)
        // An unread count of 1 shows that the pushed message was counted as well as stored.
        until { stored(first.id) != null && UnreadManager.unreadCount.value == 1 }
        assertEquals(MessageStatus.RECEIVED.code, stored(first.id)!!.status)

        // Resetting the engine takes b offline. The second message is therefore stored while b has
        // no socket, and it can reach b only after the engine starts again.
        ChatClientManager.doReset()
        until { !im.online(b) }
        val second = im.storePrivate(a, b, MessageContentType.TEXT.code, text)
        startEngine(b)
        // The count reaches 2 because the first message is still unread and the pulled one adds to
        // it.
        until { stored(second.id) != null && UnreadManager.unreadCount.value == 2 }
    }

    @Test
    fun groupMessageReachesEveryMember() {
        val (a, _) = signIn("im-a2")
        val (c, cToken) = signIn("im-c2")
        val (b, _) = signIn("im-b2")
        val group = im.createGroup(a, "三人行", listOf(b, c))
        startEngine(b)
        val frames = socket(cToken)

        val message = im.storeGroup(group.id, a, MessageContentType.TEXT.code, text)
        until { stored(message.id)?.groupId == group.id }
        // The id is matched together with the comma that follows it, so that id 12 is not found
        // inside id 123.
        until { frames.any { it.contains("\"id\":${message.id},") } }
    }

    @Test
    fun recallReplacesTheSentMessageForBothSides() {
        val (b, bToken) = signIn("im-b3")
        val (a, _) = signIn("im-a3")
        im.makeFriends(a, b)
        startEngine(a)
        val frames = socket(bToken)

        ChatClientManager.sendPrivateTextMessage(b, "你好")
        // SENDED shows the server took the message. serverMsgSId then holds the server's id for
        // it, and b's socket must see that id.
        until { sentBy(a)?.status == MessageStatus.SENDED.code }
        val sent = sentBy(a)!!
        until { frames.any { it.contains("\"id\":${sent.serverMsgSId},") } }

        // recallMessage takes the local row id, not the server id.
        ChatClientManager.recallMessage(sent.id)
        // sentBy also matches RECALL rows, so it keeps finding the message after its content type
        // changes.
        until { sentBy(a)?.contentType == MessageContentType.RECALL.code }
        // b must see a frame for the same server id that also carries type 10.
        until { frames.any { it.contains("\"id\":${sent.serverMsgSId},") && it.contains("\"type\":10") } }
    }

    @Test
    fun contactCardsAndAGroupProductReachTheReceiver() {
        val (b, bToken) = signIn("im-b6")
        val (a, _) = signIn("im-a6")
        im.makeFriends(a, b)
        val group = im.createGroup(a, "好物分享", listOf(b))
        startEngine(a)
        val frames = socket(bToken)

        val card = ContactCardContent(a, "im-a6")
        ChatClientManager.sendPrivateContactCard(b, card)
        ChatClientManager.sendGroupContactCard(group.id, card)
        // The private card and the group card both go to b, so the wait is for exactly two frames
        // carrying type 9.
        until { frames.count { it.contains("\"type\":9,") } == 2 }
        ChatClientManager.transpondGroupMessage(group.id, MessageContentType.PRODUCT, ProductContent(a, "P6", "帆布包", "¥59"))
        until { frames.any { it.contains("\"type\":8,") } }
    }

    @Test
    fun refusedSendIsMarkedFailedAndRetrySendsIt() {
        val (b, _) = signIn("im-b4")
        val (a, _) = signIn("im-a4")
        startEngine(a)

        ChatClientManager.sendPrivateTextMessage(b, "在吗")
        // Without a friendship the send is refused: the row is marked as failed and the server
        // holds nothing from a.
        until { sentBy(a)?.status == MessageStatus.SEND_FAIL.code }
        assertTrue(im.privateMessages.none { it.sendId == a })

        im.makeFriends(a, b)
        // Retry reuses the failed row through its local id. Once it succeeds, the row's server id
        // must equal the one message the server now holds from a.
        ChatClientManager.retryMessageToSend(sentBy(a)!!.id)
        until { sentBy(a)?.status == MessageStatus.SENDED.code }
        assertEquals(sentBy(a)!!.serverMsgSId, im.privateMessages.single { it.sendId == a }.id)
    }

    @Test
    fun forceLogoutFrameEndsTheSession() {
        val (a, _) = signIn("im-a5")
        startEngine(a)

        im.forceLogout(a, "账号在其他设备登录")
        // A forced logout frame from the server clears the engine's owner.
        until { ChatClientManager.owner == null }
    }
}
