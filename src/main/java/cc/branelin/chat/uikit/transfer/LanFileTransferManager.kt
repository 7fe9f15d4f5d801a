/*
 * Receives files pushed directly over a local-network WebRTC data channel, driven by signalling
 * messages delivered through the chat client. An offer prompts the user. On acceptance, a peer
 * connection answers the sender's SDP and streams the file into a unique file under an
 * app-specific downloads folder. ICE candidates travel both ways through the signalling API. The
 * sessions map, keyed by transfer id, is the shared state: data-channel callbacks write bytes and
 * update a SHA-256 digest under the session's lock. A text frame containing "complete" then
 * triggers a hash and size check before the sender is told the result. init must run before any
 * signal is handled.
 */
package cc.branelin.chat.uikit.transfer

import android.app.Application
import android.os.Environment
import android.util.Log
import androidx.appcompat.app.AlertDialog
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.RtcSignalListener
import cc.branelin.chat.client.data.LanFileSignalContent
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.bean.MessageBean
import cc.branelin.chat.client.repository.IMRetrofitClient
import cc.branelin.chat.client.repository.api.FileService
import cc.branelin.chat.client.repository.request.LanFileSignalRequest
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.branelin.comm.AppDataIsolation
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

object LanFileTransferManager : RtcSignalListener {
    /**
     * SupervisorJob keeps one failed transfer coroutine from cancelling the others; the handler
     * only logs, so exceptions rethrown from acceptOffer end up here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, error ->
        Log.e("LanFileTransfer", "transfer coroutine failed", error)
    })
    private val api by lazy {
        IMRetrofitClient.createUpload(FileService::class.java)
    }
    private val gson = Gson()
    /**
     * Holds a session from offer acceptance until complete, close or abortOversized removes it;
     * each of those starts by removing, so only one caller ever gets the session to tear down.
     */
    private val sessions = ConcurrentHashMap<String, IncomingSession>()
    // ICE candidates that arrive before the offer has been accepted
    private val pendingCandidates = ConcurrentHashMap<String, MutableList<IceCandidate>>()

    /**
     * Both lateinit fields are set only by init; a signal handled before init would throw on
     * access.
     */
    private lateinit var factory: PeerConnectionFactory
    private lateinit var application: Application

    fun init(application: Application) {
        // Guarding on the factory means repeat calls neither reinitialise the native library nor
        // register the listener a second time.
        if (::factory.isInitialized) return
        this.application = application
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(application).createInitializationOptions())
        factory = PeerConnectionFactory.builder().createPeerConnectionFactory()
        ChatClientManager.addRtcSignalListener(this)
    }

    /**
     * Offers and candidates run on the IO scope because they suspend on dialogs and network calls,
     * while cancel and failed signals close synchronously and delete the partial file; content
     * that isn't LanFileSignalContent is ignored.
     */
    override fun onRtcSignal(message: MessageBean<out MessageContent>) {
        val signal = message.content as? LanFileSignalContent ?: return
        val sender = message.sendId
        when (message.contentType) {
            MessageContentType.FILE_TRANSFER_OFFER -> scope.launch { acceptOffer(sender, signal) }
            MessageContentType.FILE_TRANSFER_CANDIDATE -> scope.launch { applyCandidate(signal) }
            MessageContentType.FILE_TRANSFER_CANCEL, MessageContentType.FILE_TRANSFER_FAILED -> close(signal.transferId, true)
            else -> Unit
        }
    }

    private suspend fun acceptOffer(peerId: Long, signal: LanFileSignalContent) {
        // Offers missing the id, name, size, hash or SDP payload are dropped without any reply to
        // the sender.
        if (signal.transferId.isBlank() || signal.fileName.isNullOrBlank() || signal.fileSize == null || signal.sha256.isNullOrBlank() || signal.payload.isNullOrBlank()) return
        val fileName = requireNotNull(signal.fileName)
        val fileSize = requireNotNull(signal.fileSize)
        val accepted = confirm(fileName, fileSize)
        Log.i("LanFileTransfer", "offer ${signal.transferId} accepted=$accepted")
        if (!accepted) {
            // The reply keeps the transfer metadata but clears the payload, so the sender's SDP is
            // not echoed back.
            sendSignal(peerId, "reject", signal.copy(payload = null))
            return
        }
        val downloads = AppDataIsolation.externalFilesDirectory(application, Environment.DIRECTORY_DOWNLOADS, "lan-transfer")
        downloads.mkdirs()
        // File(fileName).name keeps only the last path segment of the sender's name, a blank
        // result falls back to "download", and uniqueFile avoids overwriting an existing file.
        val target = uniqueFile(downloads, File(fileName).name.ifBlank { "download" })
        // No STUN or TURN servers are configured, so candidates come only from local interfaces.
        val peer = factory.createPeerConnection(PeerConnection.RTCConfiguration(emptyList()), peerObserver(signal.transferId)) ?: run {
            sendSignal(peerId, "failed", signal.copy(payload = "无法创建局域网连接"))
            return
        }
        val session = IncomingSession(peerId, signal, peer, target, FileOutputStream(target), MessageDigest.getInstance("SHA-256"))
        // The session is registered before the remote description is set, so applyCandidate and
        // the peer observer can already find it by transfer id.
        sessions[signal.transferId] = session
        try {
            val offer = gson.fromJson(signal.payload, SdpPayload::class.java)
            val remote = SessionDescription(SessionDescription.Type.OFFER, offer.sdp)
            setRemote(peer, remote)
            // Flushes candidates queued before the remote description existed; removing under the
            // pendingCandidates lock pairs with applyCandidate, so each candidate is either queued
            // before this flush or applied directly afterwards.
            synchronized(pendingCandidates) { pendingCandidates.remove(signal.transferId) }?.forEach(peer::addIceCandidate)
            val answer = createAnswer(peer)
            setLocal(peer, answer)
            sendSignal(peerId, "answer", signal.copy(payload = gson.toJson(SdpPayload("answer", answer.description))))
        } catch (e: Exception) {
            close(signal.transferId, true)
            throw e
        }
    }

    private suspend fun applyCandidate(signal: LanFileSignalContent) {
        // A candidate signal without a payload is ignored.
        val item = gson.fromJson(signal.payload ?: return, CandidatePayload::class.java)
        val candidate = IceCandidate(item.sdpMid, item.sdpMLineIndex, item.candidate)
        // Under the same lock as the flush in acceptOffer: if the session exists and already has a
        // remote description, the session is returned for immediate use, otherwise the candidate
        // is queued under its transfer id.
        val session = synchronized(pendingCandidates) {
            sessions[signal.transferId]?.takeIf { it.peer.remoteDescription != null } ?: run {
                pendingCandidates.getOrPut(signal.transferId) { mutableListOf() }.add(candidate)
                null
            }
        }
        // session is null whenever the candidate was queued; the add itself happens outside the
        // lock.
        session?.peer?.addIceCandidate(candidate)
    }

    private suspend fun complete(transferId: String) {
        // Removing first makes a repeated "complete" frame, or a race with close, find nothing and
        // return.
        val session = sessions.remove(transferId) ?: return
        // Taking the session lock waits for any binary frame still being written, so the digest
        // below covers every accepted byte.
        synchronized(session) { session.output.close() }
        // Lowercase hex, two digits per byte: byte 0x0A becomes "0a", giving 64 characters for
        // SHA-256.
        val actual = session.digest.digest().joinToString("") { "%02x".format(it) }
        // the received file must match both the announced hash and size
        val ok = actual.equals(session.signal.sha256, ignoreCase = true) && session.bytesWritten == session.signal.fileSize
        // On mismatch the file is deleted and the sender gets a failed signal; finally closes the
        // peer connection even if the request throws.
        if (!ok) {
            session.file.delete()
            try {
                sendSignal(session.peerId, "failed", session.signal.copy(payload = "文件校验失败"))
            } finally {
                session.peer.close()
            }
            return
        }
        try {
            sendSignal(session.peerId, "complete", session.signal.copy(payload = null))
        } finally {
            session.peer.close()
        }
        // This coroutine runs on IO, so the toast is posted from the main thread.
        withContext(Dispatchers.Main) {
            ToastUtils.showLong("文件已保存到 ${session.file.absolutePath}")
        }
    }

    /**
     * Suspends until the user answers a dialog on the top activity; with no activity, or one that
     * is finishing, the offer counts as rejected, and cancelling the dialog rejects too.
     */
    private suspend fun confirm(fileName: String, size: Long): Boolean = withContext(Dispatchers.Main) {
        val result = CompletableDeferred<Boolean>()
        val activity = ActivityUtils.getTopActivity()
        if (activity == null || activity.isFinishing) return@withContext false
        AlertDialog.Builder(activity)
            .setTitle("局域网文件直传")
            .setMessage("接收“$fileName”（${formatSize(size)}）？文件不经过云端。")
            .setPositiveButton("接收") { _, _ -> result.complete(true) }
            .setNegativeButton("拒绝") { _, _ -> result.complete(false) }
            .setOnCancelListener { result.complete(false) }
            .show()
        result.await()
    }

    /**
     * The type string ("answer", "candidate", "reject", "failed", "complete") tells the sender how
     * to read the flattened fields and payload.
     */
    private suspend fun sendSignal(peerId: Long, type: String, signal: LanFileSignalContent) {
        api.sendLanFileSignal(peerId, type, LanFileSignalRequest(signal.transferId, signal.fileName, signal.fileSize, signal.sha256, signal.mimeType, signal.payload))
    }

    /**
     * setRemote and setLocal turn the callback-based set calls into suspensions via awaitSdp.
     */
    private suspend fun setRemote(peer: PeerConnection, description: SessionDescription) = awaitSdp { peer.setRemoteDescription(it, description) }
    private suspend fun setLocal(peer: PeerConnection, description: SessionDescription) = awaitSdp { peer.setLocalDescription(it, description) }
    /**
     * Bridges the createAnswer callback into a suspension; a creation failure resumes with an
     * IllegalStateException carrying the library's error text.
     */
    private suspend fun createAnswer(peer: PeerConnection): SessionDescription {
        val result = CompletableDeferred<SessionDescription>()
        peer.createAnswer(object : SimpleSdpObserver() {
            override fun onCreateSuccess(description: SessionDescription) {
                result.complete(description)
            }
            override fun onCreateFailure(error: String) {
                result.completeExceptionally(IllegalStateException(error))
            }
        }, MediaConstraints())
        return result.await()
    }

    /**
     * The block receives an observer whose set callbacks complete the deferred, so callers resume
     * or throw once the peer finishes the operation.
     */
    private suspend fun awaitSdp(block: (SdpObserver) -> Unit) {
        val result = CompletableDeferred<Unit>()
        block(object : SimpleSdpObserver() {
            override fun onSetSuccess() {
                result.complete(Unit)
            }
            override fun onSetFailure(error: String) {
                result.completeExceptionally(IllegalStateException(error))
            }
        })
        result.await()
    }

    /**
     * Closing the stream inside runCatching lets the peer close and file deletion still run if
     * close throws; an unknown id does nothing.
     */
    private fun close(transferId: String, deleteFile: Boolean) {
        sessions.remove(transferId)?.let { session ->
            runCatching { session.output.close() }
            session.peer.close()
            if (deleteFile) session.file.delete()
        }
    }

    /**
     * remove(key, value) succeeds only while this exact session is registered, so several
     * oversized frames each launching this still tear down and notify once.
     */
    private suspend fun abortOversized(transferId: String, session: IncomingSession) {
        if (!sessions.remove(transferId, session)) return
        runCatching { session.output.close() }
        session.peer.close()
        session.file.delete()
        sendSignal(session.peerId, "failed", session.signal.copy(payload = "文件校验失败"))
    }

    /**
     * Example: if "a.txt" exists the result is "a (1).txt", then "a (2).txt"; a name without a dot
     * such as "notes" becomes "notes (1)".
     */
    private fun uniqueFile(directory: File, name: String): File {
        var file = File(directory, name)
        val base = name.substringBeforeLast('.', name)
        val suffix = name.substringAfterLast('.', "").takeIf(String::isNotBlank)?.let { ".$it" }.orEmpty()
        var index = 1
        // also runs after the name is built, so the first retry uses index 1.
        while (file.exists()) file = File(directory, "$base ($index)$suffix").also { index++ }
        return file
    }

    /**
     * Example: 1536 gives "1 KB" through integer division, and 1572864 gives "1.5 MB".
     */
    private fun formatSize(bytes: Long) = when {
        bytes >= 1024 * 1024 -> "%.1f MB".format(bytes / 1024.0 / 1024.0)
        bytes >= 1024 -> "${bytes / 1024} KB"
        else -> "$bytes B"
    }

    private fun peerObserver(transferId: String) = object : PeerConnection.Observer {
        // Registers an observer on the channel the sender opens, and every frame callback uses the
        // transfer id captured here.
        override fun onDataChannel(dataChannel: DataChannel) = dataChannel.registerObserver(object : DataChannel.Observer {
            override fun onBufferedAmountChange(previousAmount: Long) = Unit
            override fun onStateChange() = Unit
            override fun onMessage(buffer: DataChannel.Buffer) {
                // binary frames carry file data, text frames carry control messages
                if (buffer.binary) {
                    // Copies the frame's remaining bytes out of the buffer before use.
                    val bytes = ByteArray(buffer.data.remaining())
                    buffer.data.get(bytes)
                    sessions[transferId]?.let {
                        val exceeded = synchronized(it) {
                            // A frame that would push the total past the announced size is not
                            // written: with 1000 announced and 900 written, a 200-byte frame
                            // triggers the abort.
                            if (it.bytesWritten + bytes.size > (it.signal.fileSize ?: 0L)) {
                                true
                            } else {
                                it.output.write(bytes)
                                it.digest.update(bytes)
                                it.bytesWritten += bytes.size
                                false
                            }
                        }
                        // The abort is launched on the scope because it suspends on sendSignal and
                        // this callback is not a coroutine.
                        if (exceeded) scope.launch { abortOversized(transferId, it) }
                    }
                } else {
                    val bytes = ByteArray(buffer.data.remaining())
                    buffer.data.get(bytes)
                    // Any text frame whose UTF-8 text contains the quoted word complete starts
                    // verification; other text frames are ignored.
                    if (String(bytes, Charsets.UTF_8).contains("\"complete\"")) scope.launch { complete(transferId) }
                }
            }
        })
        override fun onIceCandidate(candidate: IceCandidate) {
            // Forwards each locally gathered candidate to the sender as a JSON payload; once the
            // session is removed, candidates are no longer sent.
            val session = sessions[transferId] ?: return
            scope.launch {
                sendSignal(session.peerId, "candidate", session.signal.copy(payload = gson.toJson(CandidatePayload(candidate.sdp, candidate.sdpMid, candidate.sdpMLineIndex))))
            }
        }
        override fun onSignalingChange(newState: PeerConnection.SignalingState) = Unit
        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) = Unit
        override fun onIceConnectionReceivingChange(receiving: Boolean) = Unit
        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) = Unit
        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) = Unit
        override fun onAddStream(mediaStream: MediaStream) = Unit
        override fun onRemoveStream(mediaStream: MediaStream) = Unit
        override fun onAddTrack(rtpReceiver: RtpReceiver, mediaStreams: Array<out MediaStream>) = Unit
        override fun onRenegotiationNeeded() = Unit
    }

    /**
     * output, digest and bytesWritten are changed only inside synchronized(session) in the data
     * callback, and complete takes that lock before closing the stream.
     */
    private data class IncomingSession(val peerId: Long, val signal: LanFileSignalContent, val peer: PeerConnection, val file: File, val output: FileOutputStream, val digest: MessageDigest, var bytesWritten: Long = 0)
    private data class SdpPayload(val type: String, val sdp: String)
    private data class CandidatePayload(val candidate: String, val sdpMid: String?, val sdpMLineIndex: Int)
    /**
     * No-op base for SdpObserver, so the bridges above override only the callbacks they need.
     */
    private open class SimpleSdpObserver : SdpObserver {
        override fun onCreateSuccess(description: SessionDescription) = Unit
        override fun onSetSuccess() = Unit
        override fun onCreateFailure(error: String) = Unit
        override fun onSetFailure(error: String) = Unit
    }
}
