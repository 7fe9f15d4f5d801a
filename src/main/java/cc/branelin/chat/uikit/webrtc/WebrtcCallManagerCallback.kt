package cc.branelin.chat.uikit.webrtc

import com.netease.lava.api.IVideoRender
import com.netease.lava.nertc.sdk.AbsNERtcCallbackEx
import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType
import kotlinx.coroutines.launch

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
