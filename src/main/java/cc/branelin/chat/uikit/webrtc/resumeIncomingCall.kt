/*
 * Fetches the pending call by id and shows it; a failure or null data leaves everything unchanged.
 */
package cc.branelin.chat.uikit.webrtc

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.WebrtcRemoteRepository

internal suspend fun resumeIncomingCall(callId: String) {
    when (val result = WebrtcRemoteRepository.pending(callId)) {
        is ApiResult.Success -> result.data?.let(WebrtcCallManager::showPendingCall)
        is ApiResult.Failure -> Unit
    }
}
