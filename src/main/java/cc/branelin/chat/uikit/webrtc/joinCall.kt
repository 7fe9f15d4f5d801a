/*
 * Connects to a call's RTC channel: checks the token, reuses or rebuilds the shared engine, sets
 * audio and video for the mode, then joins. Any exception reports the failure to the peer when a
 * call state exists, then ends the call.
 */
package cc.branelin.chat.uikit.webrtc

import cc.branelin.chat.client.repository.WebrtcRemoteRepository
import cc.branelin.chat.client.repository.response.RtcCredentialResponse
import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.NERtcOption

internal suspend fun joinCall(credential: RtcCredentialResponse, mode: RtcCallMode) {
    try {
        check(credential.token.isNotBlank()) { "云信 Token 为空" }
        // The engine is rebuilt only when the app key changes, and the old one leaves its channel
        // and releases first.
        if (WebrtcCallManager.engineAppKey != credential.appKey) {
            WebrtcCallManager.engine?.leaveChannel()
            WebrtcCallManager.engine?.release()
            NERtcEx.getInstance().init(WebrtcCallManager.application, credential.appKey, WebrtcCallManager.callback, NERtcOption())
            WebrtcCallManager.engine = NERtcEx.getInstance()
            WebrtcCallManager.engineAppKey = credential.appKey
        }
        val engine = checkNotNull(WebrtcCallManager.engine) { "云信音视频初始化失败" }
        engine.enableLocalAudio(true)
        engine.setSpeakerphoneOn(true)
        engine.enableLocalVideo(mode == RtcCallMode.VIDEO)
        if (mode == RtcCallMode.VIDEO) {
            // The local canvas is bound before the preview starts.
            engine.setupLocalVideoCanvas(WebrtcCallManager.localVideoView)
            engine.startVideoPreview()
        }
        val result = engine.joinChannel(credential.token, credential.channelName, credential.rtcUid)
        // A nonzero join code becomes an exception, so the catch path handles it.
        check(result == 0) { "加入云信频道失败($result)" }
    } catch (error: Exception) {
        val current = WebrtcCallManager.state
        if (current != null) {
            WebrtcRemoteRepository.failed(current.peerId, error.message ?: "RTC error")
        }
        WebrtcCallManager.end(error.message ?: "通话连接失败")
    }
}
