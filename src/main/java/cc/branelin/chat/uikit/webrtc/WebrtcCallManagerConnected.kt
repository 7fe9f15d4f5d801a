package cc.branelin.chat.uikit.webrtc

import kotlinx.coroutines.launch

private fun connected(uid: Long) {
    WebrtcCallManager.scope.launch {
        // A connection after the state has been cleared is ignored.
        val current = WebrtcCallManager.state ?: return@launch
        WebrtcCallManager.stopOutgoingRingback()
        WebrtcCallManager.update(current.copy(
            phase = RtcCallPhase.CONNECTED,
            statusText = "通话中",
            startTimeMillis = System.currentTimeMillis(),
        ))
    }
}
