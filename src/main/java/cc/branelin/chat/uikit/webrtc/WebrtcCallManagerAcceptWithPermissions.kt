package cc.branelin.chat.uikit.webrtc

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.WebrtcRemoteRepository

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
                WebrtcCallManager.join(credential, current.mode)
                WebrtcCallManager.startHeartbeat(current.peerId)
            }
        }
        is ApiResult.Failure -> WebrtcCallManager.end(result.message)
    }
}
