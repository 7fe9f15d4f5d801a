package cc.branelin.chat.uikit.webrtc

import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.WebrtcRemoteRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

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
