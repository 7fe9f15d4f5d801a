/*
 * Logs a failed friend load, hands its message to the optional load listener, and sends the core
 * listener an ApiError built from the code, message and extra.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.utils.ChatLogUtil

private suspend fun onLoadFriendsFailed(code: Int, message: String, extra: String?, dataLoadListener: ClientDataLoadListener?) {
    ChatLogUtil.e("ChatClientManager","loadFriends onFailure code:$code, message:$message")
    dataLoadListener?.onLoadFailed(message)
    ChatClientManager.mClientCoreListener?.onApiError(
        ApiError.fromCode(code, message, extra)
    )
}
