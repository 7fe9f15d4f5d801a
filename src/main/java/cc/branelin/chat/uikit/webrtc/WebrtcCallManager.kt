package cc.branelin.chat.uikit.webrtc

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.ToneGenerator
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.RtcSignalListener
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.RtcSignalContent
import cc.branelin.chat.client.data.bean.MessageBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.WebrtcRemoteRepository
import cc.branelin.chat.client.repository.response.RtcCallResponse
import cc.branelin.chat.client.repository.response.RtcCredentialResponse
import com.blankj.utilcode.util.Utils
import com.branelin.base.utils.ToastHelper
import com.netease.lava.api.IVideoRender
import com.netease.lava.nertc.sdk.AbsNERtcCallbackEx
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType
import com.netease.lava.nertc.sdk.video.NERtcVideoView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The app's one private call: its state and observers, the NERtc engine and the video views, the
 * call requests, the heartbeat, the incoming-call polling and the call screen.
 */
object WebrtcCallManager : RtcSignalListener {
    private const val PERMISSION_REQUEST = 0x5243

    var application: Application = Utils.getApp()
        private set
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    var state: RtcCallState? = null
        private set
    var engine: NERtcEx? = null
    var engineAppKey: String? = null
    val callback: AbsNERtcCallbackEx = WebrtcCallManagerCallback()
    val remoteVideoView by lazy { NERtcVideoView(application) }
    val localVideoView by lazy { NERtcVideoView(application) }
    private val observers = mutableListOf<(RtcCallState?) -> Unit>()
    private var heartbeat: Job? = null
    private var ringback: ToneGenerator? = null
    private var callAlertStopper: ((String?) -> Unit)? = null
    private var onGranted: (() -> Unit)? = null
    private var onDenied: (() -> Unit)? = null

    init {
        ChatClientManager.addRtcSignalListener(this)
        scope.launch { pendingCallPolling() }
    }

    fun currentState(): RtcCallState? = state

    /** The observer gets the current state at once, then every change; null when there is no call. */
    fun observe(observer: (RtcCallState?) -> Unit) {
        observers += observer
        observer(state)
    }

    fun removeObserver(observer: (RtcCallState?) -> Unit) {
        observers -= observer
    }

    fun update(value: RtcCallState?) {
        state = value
        observers.toList().forEach { it(value) }
    }

    /** Stops the incoming-call alert (the push notification) of a call, once it is answered or over. */
    fun setExternalCallAlertStopper(stopper: (String?) -> Unit) {
        callAlertStopper = stopper
    }

    fun startCall(activity: Activity, user: UserBean, mode: RtcCallMode) {
        if (state != null) return openScreen(activity)
        application = activity.application
        withPermissions(activity, mode, { ToastHelper.showShortToast("通话需要麦克风和摄像头权限") }) {
            update(RtcCallState("", user.userId, user.showName, user.showAvatar, mode, RtcCallPhase.CALLING, true, "正在等待对方接受邀请…"))
            openScreen(activity)
            startOutgoingRingback()
            RtcStartCallWithPermissions(user, mode, scope)
        }
    }

    fun accept(activity: Activity) {
        val current = state?.takeIf { it.phase == RtcCallPhase.INCOMING } ?: return
        application = activity.application
        val denied = { scope.launch { declineIncomingCallForMissingPermission(current.peerId); end("未授予通话权限") }; Unit }
        withPermissions(activity, current.mode, denied) {
            callAlertStopper?.invoke(current.callId)
            update(current.copy(phase = RtcCallPhase.CONNECTING, status = "正在连接…"))
            scope.launch { acceptWithPermissions(current) }
        }
    }

    fun reject() {
        val current = state ?: return
        scope.launch {
            performTerminal(::rejectRequest, current.peerId)
            end("已拒绝")
        }
    }

    fun cancel() {
        val current = state ?: return
        scope.launch {
            cancel(current.peerId)
            end("已取消")
        }
    }

    fun hangup() {
        val current = state ?: return
        scope.launch {
            performTerminal(::hangupRequest, current.peerId)
            end("通话已结束")
        }
    }

    suspend fun join(credential: RtcCredentialResponse, mode: RtcCallMode) = joinCall(credential, mode)

    fun startHeartbeat(peerId: Long) {
        heartbeat?.cancel()
        heartbeat = scope.launch { heartbeatLoop(peerId) }
    }

    /** Ends the call here: leaves the channel, shows the reason as ENDED, then clears the state. */
    suspend fun end(reason: String) {
        val current = state?.takeIf { it.phase != RtcCallPhase.ENDED } ?: return
        heartbeat?.cancel()
        stopOutgoingRingback()
        callAlertStopper?.invoke(current.callId)
        engine?.leaveChannel()
        update(current.copy(phase = RtcCallPhase.ENDED, status = reason))
        scope.launch { endAfterDelay() }
    }

    fun endIncomingCallFromPush(callId: String, reason: String) {
        if (state?.callId == callId) scope.launch { end(reason) }
    }

    fun resumeIncomingCall(application: Application, callId: String) {
        this.application = application
        scope.launch { cc.branelin.chat.uikit.webrtc.resumeIncomingCall(callId) }
    }

    /** Shows a call that rings for the signed-in user, unless a call is already going on. */
    fun showPendingCall(call: RtcCallResponse) {
        if (state != null) return
        val mode = if (call.mode == "video") RtcCallMode.VIDEO else RtcCallMode.VOICE
        val invite = if (mode == RtcCallMode.VIDEO) "邀请你视频通话" else "邀请你语音通话"
        update(RtcCallState(call.callId, call.callerId, call.callerName ?: "好友", null, mode, RtcCallPhase.INCOMING, false, invite))
        openScreen(application)
        scope.launch { enrichIncomingPeer(call.callerId, call.callId) }
    }

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, grantResults: IntArray) {
        if (requestCode != PERMISSION_REQUEST) return
        val granted = onGranted
        val denied = onDenied
        onGranted = null
        onDenied = null
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) granted?.invoke() else denied?.invoke()
    }

    /** Call signals from the IM socket: a new call rings at once, the peer's refusal or hangup ends this one. */
    override fun onRtcSignal(message: MessageBean<out MessageContent>) {
        val callId = (message.content as? RtcSignalContent)?.callId ?: return
        scope.launch {
            val reason = when (message.contentType) {
                MessageContentType.RTC_CALL_VOICE, MessageContentType.RTC_CALL_VIDEO -> return@launch resumeIncomingCall(callId)
                MessageContentType.RTC_REJECT -> "对方已拒绝"
                MessageContentType.RTC_CANCEL -> "对方已取消"
                MessageContentType.RTC_FAILED -> "对方通话连接失败"
                MessageContentType.RTC_HANDUP -> "对方已结束通话"
                else -> return@launch
            }
            if (state?.callId == callId) end(reason)
        }
    }

    fun toggleMicrophone() {
        val current = state ?: return
        engine?.enableLocalAudio(current.microphoneMuted)
        update(current.copy(microphoneMuted = !current.microphoneMuted))
    }

    fun toggleSpeaker() {
        val current = state ?: return
        engine?.setSpeakerphoneOn(!current.speakerEnabled)
        update(current.copy(speakerEnabled = !current.speakerEnabled))
    }

    fun toggleCamera() {
        val current = state ?: return
        engine?.enableLocalVideo(!current.cameraEnabled)
        update(current.copy(cameraEnabled = !current.cameraEnabled))
    }

    fun switchCamera() {
        engine?.switchCamera()
    }

    fun stopOutgoingRingback() {
        ringback?.release()
        ringback = null
    }

    private fun startOutgoingRingback() {
        ringback = runCatching { ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80).apply { startTone(ToneGenerator.TONE_SUP_RINGTONE) } }.getOrNull()
    }

    private fun openScreen(context: Context) {
        context.startActivity(Intent(context, PrivateCallActivity::class.java).apply {
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    /** Runs [granted] once the microphone (and for video the camera) may be used; asks through [activity] first if needed. */
    private fun withPermissions(activity: Activity, mode: RtcCallMode, denied: () -> Unit, granted: () -> Unit) {
        val missing = listOfNotNull(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA.takeIf { mode == RtcCallMode.VIDEO })
            .filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) return granted()
        onGranted = granted
        onDenied = denied
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), PERMISSION_REQUEST)
    }

    private fun RtcStartCallWithPermissions(
        user: UserBean,
        mode: RtcCallMode,
        scope: CoroutineScope
    ) {
        scope.launch {
            when (val result = WebrtcRemoteRepository.call(user.userId, mode.name.lowercase())) {
                is ApiResult.Success -> {
                    val credential = result.data
                    if (credential == null) {
                        WebrtcCallManager.end("服务端未返回通话凭证")
                    } else {
                        // Records the server-issued callId before joining; a call that has already
                        // ended here is not joined.
                        val current = WebrtcCallManager.state
                        if (current == null || current.phase != RtcCallPhase.CALLING || current.peerId != user.userId) return@launch
                        WebrtcCallManager.update(current.copy(callId = credential.callId))
                        WebrtcCallManager.join(credential, mode)
                        // Heartbeat starts only after a credential arrives; a failed or empty response
                        // ends the call instead.
                        WebrtcCallManager.startHeartbeat(user.userId)
                    }
                }

                is ApiResult.Failure -> WebrtcCallManager.end(result.message)
            }
        }
    }

    private suspend fun CoroutineScope.heartbeatLoop(peerId: Long) {
        var failures = 0
        while (isActive) {
            // Slower heartbeat once the call is connected
            val connected = WebrtcCallManager.state?.phase == RtcCallPhase.CONNECTED
            delay(if (connected) 15_000L else 3_000L)
            when (WebrtcRemoteRepository.heartbeat(peerId)) {
                is ApiResult.Success -> failures = 0
                is ApiResult.Failure -> {
                    failures += 1
                    // Two consecutive failures end the call; any success resets the count.
                    if (failures >= 2) {
                        val state = WebrtcCallManager.state
                        // A still-ringing outgoing call is reported as rejected, anything else as
                        // ended by the peer.
                        val reason = if (state?.phase == RtcCallPhase.CALLING && state.outgoing) "对方已拒绝" else "对方已结束通话"
                        WebrtcCallManager.end(reason)
                        break
                    }
                }
            }
        }
    }

    private suspend fun CoroutineScope.pendingCallPolling() {
        var missingPending = 0
        while (isActive) {
            val currentState = WebrtcCallManager.state
            // With no call and a signed-in owner, look for a new incoming call.
            if (currentState == null && ChatClientManager.owner != null) {
                missingPending = 0
                when (val result = WebrtcRemoteRepository.currentPending()) {
                    is ApiResult.Success -> result.data?.let { WebrtcCallManager.showPendingCall(it) }
                    is ApiResult.Failure -> Unit
                }
            } else if (currentState?.phase == RtcCallPhase.INCOMING) {
                val callId = currentState.callId
                when (val result = WebrtcRemoteRepository.pending(callId)) {
                    is ApiResult.Success -> {
                        // A different or absent callId counts as a miss, like a failure.
                        if (result.data?.callId == callId) missingPending = 0 else missingPending += 1
                    }
                    is ApiResult.Failure -> missingPending += 1
                }
                // State is reread since the request may have outlasted the call; two misses in a row
                // end it.
                if (missingPending >= 2 && WebrtcCallManager.state?.callId == callId && WebrtcCallManager.state?.phase == RtcCallPhase.INCOMING) {
                    WebrtcCallManager.end("对方已取消")
                    missingPending = 0
                }
            } else {
                missingPending = 0
            }
            delay(3_000L)
        }
    }

    private suspend fun acceptWithPermissions(current: RtcCallState) {
        when (val result = WebrtcRemoteRepository.accept(current.peerId, current.callId)) {
            is ApiResult.Success -> {
                val credential = result.data
                // A successful reply without a credential still ends the call, because there is
                // nothing to join the channel with.
                if (credential == null) {
                    WebrtcCallManager.end("服务端未返回通话凭证")
                } else {
                    // The heartbeat starts only after the join call.
                    // A call that ended while the accept request was pending is not joined.
                    val now = WebrtcCallManager.state
                    if (now?.callId != current.callId || now?.phase != RtcCallPhase.CONNECTING) return
                    WebrtcCallManager.join(credential, current.mode)
                    WebrtcCallManager.startHeartbeat(current.peerId)
                }
            }
            is ApiResult.Failure -> WebrtcCallManager.end(result.message)
        }
    }

    private suspend fun declineIncomingCallForMissingPermission(peerId: Long) {
        // The reject result is discarded, so a failed decline is not reported.
        WebrtcRemoteRepository.reject(peerId)
    }

    // Keeps the ended call state visible briefly before clearing it.
    private suspend fun endAfterDelay() {
        delay(1500)
        // Null clears the state for every observer of the manager.
        WebrtcCallManager.update(null)
    }

    /**
     * The repository result is passed back unchanged, and the caller handles failure.
     */
    private suspend fun cancel(peerId: Long): ApiResult<Any?> = WebrtcRemoteRepository.cancel(peerId)

    private fun connected(uid: Long) {
        WebrtcCallManager.scope.launch {
            // A connection after the state has been cleared is ignored.
            val current = WebrtcCallManager.state ?: return@launch
            WebrtcCallManager.stopOutgoingRingback()
            WebrtcCallManager.update(current.copy(
                phase = RtcCallPhase.CONNECTED,
                status = "通话中",
                connectedAt = System.currentTimeMillis(),
            ))
        }
    }

    private class WebrtcCallManagerCallback : AbsNERtcCallbackEx() {
        override fun onJoinChannel(result: Int, channelId: Long, elapsed: Long, uid: Long) {
            // A nonzero result means the join failed. The end call is launched on the manager scope,
            // not run inside the callback.
            if (result != 0) {
                WebrtcCallManager.scope.launch { WebrtcCallManager.end("加入云信频道失败($result)") }
            }
        }

        override fun onUserJoined(uid: Long) {
            WebrtcCallManager.connected(uid)
        }

        override fun onUserVideoStart(uid: Long, maxProfile: Int) {
            // The remote canvas is bound to this uid before its high-quality stream is subscribed.
            WebrtcCallManager.engine?.setupRemoteVideoCanvas(WebrtcCallManager.remoteVideoView as IVideoRender?, uid)
            WebrtcCallManager.engine?.subscribeRemoteVideoStream(
                uid,
                NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh,
                true
            )
        }

        /**
         * This overload delegates, so every stream type gets the same high-stream subscription.
         */
        override fun onUserVideoStart(uid: Long, type: NERtcVideoStreamType, maxProfile: Int) {
            onUserVideoStart(uid, maxProfile)
        }

        /**
         * Audio and video start/stop need no handling. Only leave, disconnect and error end the call.
         */
        override fun onUserAudioStart(uid: Long) = Unit

        override fun onUserAudioStop(uid: Long) = Unit

        override fun onUserVideoStop(uid: Long) = Unit

        override fun onUserVideoStop(uid: Long, type: NERtcVideoStreamType) = Unit

        override fun onUserLeave(uid: Long, reason: Int) {
            WebrtcCallManager.scope.launch { WebrtcCallManager.end("对方已离开通话") }
        }

        override fun onLeaveChannel(result: Int) = Unit

        override fun onDisconnect(reason: Int) {
            WebrtcCallManager.scope.launch { WebrtcCallManager.end("通话连接已断开($reason)") }
        }

        override fun onError(code: Int) {
            WebrtcCallManager.scope.launch { WebrtcCallManager.end("云信音视频错误($code)") }
        }
    }
}
