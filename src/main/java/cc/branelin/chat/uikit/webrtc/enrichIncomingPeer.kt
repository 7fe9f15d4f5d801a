/*
 * Updates the current call's peer name and avatar from the friend profile, keeping existing values
 * when fields are blank or lookup fails.
 */
package cc.branelin.chat.uikit.webrtc

import cc.branelin.chat.client.ChatClientManager

internal suspend fun enrichIncomingPeer(peerId: Long, callId: String) {
    val profile = runCatching { ChatClientManager.getFriend(peerId) }
        .getOrNull() ?: return
    val current = WebrtcCallManager.state ?: return
    // Skips the update if another call replaced this one while the profile lookup suspended.
    if (current.callId != callId) return
    WebrtcCallManager.update(
        current.copy(
            peerName = profile.showName?.takeIf { it.isNotBlank() } ?: current.peerName,
            peerAvatar = profile.showAvatar?.takeIf { it.isNotBlank() } ?: current.peerAvatar,
        )
    )
}
