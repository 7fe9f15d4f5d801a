package cc.branelin.chat.uikit.webrtc

import cc.branelin.chat.client.repository.WebrtcRemoteRepository

private suspend fun declineIncomingCallForMissingPermission(peerId: Long) {
    // The reject result is discarded, so a failed decline is not reported.
    WebrtcRemoteRepository.reject(peerId)
}
