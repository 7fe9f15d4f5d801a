/*
 * Sends a hangup for the given peer through the remote repository.
 */
package cc.branelin.chat.uikit.webrtc

import cc.branelin.chat.client.repository.WebrtcRemoteRepository

internal suspend fun hangupRequest(peerId: Long) = WebrtcRemoteRepository.hangup(peerId)
