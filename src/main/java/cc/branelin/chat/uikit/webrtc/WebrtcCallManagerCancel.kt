package cc.branelin.chat.uikit.webrtc

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.WebrtcRemoteRepository

/**
 * The repository result is passed back unchanged, and the caller handles failure.
 */
private suspend fun cancel(peerId: Long): ApiResult<Any?> = WebrtcRemoteRepository.cancel(peerId)
