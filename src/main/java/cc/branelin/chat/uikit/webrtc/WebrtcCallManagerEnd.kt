package cc.branelin.chat.uikit.webrtc

import kotlinx.coroutines.delay

// Keeps the ended call state visible briefly before clearing it.
private suspend fun endAfterDelay() {
    delay(1500)
    // Null clears the state for every observer of the manager.
    WebrtcCallManager.update(null)
}
