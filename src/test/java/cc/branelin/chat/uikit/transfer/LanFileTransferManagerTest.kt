/*
 * Tests LAN file transfer end to end. A WebRTC sender peer offers a data channel and signals its
 * offer and first ICE candidate to the receiver through the IM server's signal endpoint. The
 * receiving app accepts in its dialog, and its answer reaches the sender over a raw WebSocket that
 * collects frames. After the channel opens, the file goes in binary chunks followed by a text
 * marker, and the sender's last frame reports the result. The tests then check the saved bytes or
 * the refusal of a mismatched hash.
 */
package cc.branelin.chat.uikit.transfer

import android.content.DialogInterface
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.db.DBHelper
import com.branelin.base.config.AppKVBaseConfig
import com.branelin.comm.AppDataIsolation
import com.branelin.idphotos.page.AppRequester
import com.branelin.testutil.TestServer
import com.branelin.testutil.awaitMain
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/** LAN file transfer: a sender's file reaches the app's IM session over a data channel, signalled through the IM server. */
@RunWith(RobolectricTestRunner::class)
class LanFileTransferManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server
    private val http = OkHttpClient()
    private val gson = Gson()

    @After
    fun tearDown() {
        // Runs after each test: the chat client is reset and the database closed.
        ChatClientManager.doReset()
        DBHelper.closeDatabase()
    }

    /** The sender's peer: a data channel, its one candidate, and SDP steps that complete [done]. */
    private inner class Sender : PeerConnection.Observer {
        /**
         * complete() on a future that is already completed does nothing, so only the first
         * candidate gathered is kept.
         */
        val candidate = CompletableFuture<IceCandidate>()
        /**
         * No ICE servers are configured, so only locally gathered candidates can appear.
         */
        val peer = PeerConnectionFactory.builder().createPeerConnectionFactory().createPeerConnection(PeerConnection.RTCConfiguration(emptyList()), this)!!
        val channel = peer.createDataChannel("file", DataChannel.Init())
        /**
         * One observer serves both the create and the set steps: create completes with the
         * description, set completes with null, and a failure makes get() throw.
         */
        fun sdp(done: CompletableFuture<SessionDescription?>) = object : SdpObserver {
            override fun onCreateSuccess(description: SessionDescription) { done.complete(description) }
            override fun onSetSuccess() { done.complete(null) }
            override fun onCreateFailure(error: String) { done.completeExceptionally(IllegalStateException(error)) }
            override fun onSetFailure(error: String) { done.completeExceptionally(IllegalStateException(error)) }
        }
        override fun onIceCandidate(candidate: IceCandidate) { this.candidate.complete(candidate) }
        override fun onSignalingChange(newState: PeerConnection.SignalingState) = Unit
        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) = Unit
        override fun onIceConnectionReceivingChange(receiving: Boolean) = Unit
        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) = Unit
        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) = Unit
        override fun onAddStream(stream: MediaStream) = Unit
        override fun onRemoveStream(stream: MediaStream) = Unit
        override fun onDataChannel(dataChannel: DataChannel) = Unit
        override fun onRenegotiationNeeded() = Unit
        override fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<out MediaStream>) = Unit
    }

    /** A socket logged in as [token]'s user: the private messages it gets. */
    private fun socket(token: String) = CopyOnWriteArrayList<JsonObject>().also { frames ->
        http.newWebSocket(Request.Builder().url("${server.rootUrl.replace("http", "ws")}/im/ws").build(), object : WebSocketListener() {
            // OkHttp calls this on its own thread while the test reads the list from its thread;
            // the list is a CopyOnWriteArrayList for that reason. The socket URL swaps http for
            // ws, so an http root becomes ws and an https root becomes wss.
            override fun onMessage(webSocket: WebSocket, text: String) {
                val frame = gson.fromJson(text, JsonObject::class.java)
                // Only frames whose cmd is 3 are kept, and the list holds their data object, not
                // the whole frame.
                if (frame["cmd"].asInt == 3) frames += frame["data"].asJsonObject
            }
        }).send("""{"cmd":0,"data":{"accessToken":"$token"}}""")
    }

    /**
     * Hex of the SHA-256 digest: 32 bytes, each written as two lowercase hex digits, so 64
     * characters.
     */
    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    /** Offers [bytes] as [name] announced with [sha] to a user whose app started its IM session, lets the app accept and sends them;
     *  the sender's last signal: complete or failed. */
    private fun transfer(name: String, bytes: ByteArray, sha: String): JsonObject {
        // The token is read between the two sign-ins; the socket and every signal call use it for
        // the sender.
        val sender = TestServer.signIn("lan-sender-$name")
        val senderToken = AppKVBaseConfig.getUserToken()
        val receiver = TestServer.signIn("lan-receiver-$name")
        server.accounts.users.forEach { it.mobile = "137${it.id}" }
        AppRequester().initIM()
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val frames = socket(senderToken)
        awaitMain { server.im.online(sender.userId) && server.im.online(receiver.userId) }

        val peer = Sender()
        // Each get() blocks until the observer completes, so the local description is set before
        // the candidate is awaited; ICE gathering starts only after setLocalDescription.
        val offer = CompletableFuture<SessionDescription?>().also { peer.peer.createOffer(peer.sdp(it), MediaConstraints()) }.get()!!
        CompletableFuture<SessionDescription?>().also { peer.peer.setLocalDescription(peer.sdp(it), offer) }.get()
        val candidate = peer.candidate.get()
        // Posts synchronously and closes the response without checking its status. The payload is
        // first serialized to a JSON string and then nested as a string field. transferId and
        // fileName both carry name.
        fun signal(type: String, payload: Any?) = http.newCall(Request.Builder()
            .url("${server.rootUrl}/im/file-transfer/private/signal?uid=${receiver.userId}&type=$type").header("X-Token", senderToken)
            .post(gson.toJson(mapOf("transferId" to name, "fileName" to name, "fileSize" to bytes.size, "sha256" to sha,
                "payload" to gson.toJson(payload))).toRequestBody("application/json".toMediaType())).build()).execute().close()
        signal("offer", mapOf("type" to "offer", "sdp" to offer.description))
        signal("candidate", mapOf("candidate" to candidate.sdp, "sdpMid" to candidate.sdpMid, "sdpMLineIndex" to candidate.sdpMLineIndex))

        // The receiving app asks in an AlertDialog, and its positive button accepts the transfer.
        awaitMain { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { frames.any { it["type"].asInt == 121 } }
        // The content of the first type-121 frame is a JSON string, and its payload is a second
        // JSON string that carries the answer SDP.
        val answer = gson.fromJson(content(frames.first { it["type"].asInt == 121 })["payload"].asString, JsonObject::class.java)
        CompletableFuture<SessionDescription?>().also {
            peer.peer.setRemoteDescription(peer.sdp(it), SessionDescription(SessionDescription.Type.ANSWER, answer["sdp"].asString))
        }.get()
        awaitMain { peer.channel.state() == DataChannel.State.OPEN }
        // The file is sent as binary messages of 16,384 bytes; 100,000 bytes makes six full chunks
        // and a last one of 1,696 bytes.
        bytes.asList().chunked(16_384).forEach { peer.channel.send(DataChannel.Buffer(ByteBuffer.wrap(it.toByteArray()), true)) }
        // After the chunks, a non-binary message with type complete marks the end of the file.
        peer.channel.send(DataChannel.Buffer(ByteBuffer.wrap("""{"type":"complete"}""".toByteArray()), false))
        // A frame of type 126 or 127 is awaited as the sender's last signal.
        awaitMain { frames.any { it["type"].asInt in 126..127 } }
        return frames.first { it["type"].asInt in 126..127 }
    }

    /**
     * The frame's content field holds JSON as a string, so it is parsed a second time.
     */
    private fun content(frame: JsonObject) = gson.fromJson(frame["content"].asString, JsonObject::class.java)

    @Test
    fun aFileSentOverTheLanArrivesWhole() {
        // A fixed seed gives the same 100,000 bytes on every run.
        val bytes = Random(47).nextBytes(100_000)
        assertEquals(126, transfer("photo.bin", bytes, sha256(bytes))["type"].asInt)
        // The receiver saves the file under its announced name in the lan-transfer folder inside
        // the app's downloads directory.
        val received = File(AppDataIsolation.externalFilesDirectory(app, Environment.DIRECTORY_DOWNLOADS, "lan-transfer"), "photo.bin")
        assertArrayEquals(bytes, received.readBytes())
    }

    @Test
    fun aFileThatDoesNotMatchItsAnnouncedHashIsRefused() {
        val bytes = Random(48).nextBytes(50_000)
        // The announced hash is that of the reversed bytes, so it does not match the bytes
        // actually sent.
        val last = transfer("forged.bin", bytes, sha256(bytes.reversedArray()))
        // Refusal is type 127, and its payload carries the message text the receiver sent back.
        assertEquals(127 to "文件校验失败", last["type"].asInt to content(last)["payload"].asString)
    }
}
