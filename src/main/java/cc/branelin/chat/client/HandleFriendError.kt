/*
 * Logs a failed friend lookup, calls updateFriendStatus with true when the code is NOT_FRIEND, and
 * then reports the error to the core listener.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.utils.ChatLogUtil

internal suspend fun MessageManager.handleFriendError(
    friendId: Long,
    code: Int,
    message: String?,
    extra: String?
) {
    ChatLogUtil.e("MessageManager", "userRemoteRepository.findFriend($friendId)，错误码: $code, 错误信息: $message")

    if (code == ApiError.NOT_FRIEND) {
        updateFriendStatus(friendId, true)
    }

    clientCoreListener.onApiError(ApiError.fromCode(code, message, extra))
}
