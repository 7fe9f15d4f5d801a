/*
 * Logs a failed group lookup with its code and message, then reports it to the core listener as an
 * ApiError.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.utils.ChatLogUtil

private suspend fun MessageManager.handleGroupError(
    groupId: Long,
    code: Int,
    message: String?,
    extra: String?
) {
    ChatLogUtil.e("MessageManager", "groupRemoteRepository.findGroup($groupId)，错误码: $code, 错误信息: $message")
    clientCoreListener.onApiError(ApiError.fromCode(code, message, extra))
}
