package cc.branelin.chat.uikit.webrtc

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.WebrtcRemoteRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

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
