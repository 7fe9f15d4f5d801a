/*
 * Runs a peer request and discards its ApiResult, failure included.
 */
package cc.branelin.chat.uikit.webrtc

import cc.branelin.chat.client.repository.ApiResult

internal suspend fun performTerminal(request: suspend (Long) -> ApiResult<Any?>, peerId: Long) {
    request(peerId)
}
