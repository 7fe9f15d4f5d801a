package cc.branelin.chat.uikit.webrtc

import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.WebrtcRemoteRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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
                    // Records the server-issued callId before joining; if state is already null,
                    // update receives null.
                    WebrtcCallManager.update(WebrtcCallManager.state?.copy(callId = credential.callId))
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
