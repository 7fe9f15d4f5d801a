/*
 * Handles a failed private offline pull by logging the error code and message, then passing an
 * ApiError built from the code, message and detail to the client listener.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.utils.ChatLogUtil

internal class PullPrivateOfflineMessagesError(private val latestPrivateMessageId :Long , private val  manager: MessageManager)  {

    suspend operator fun invoke(code: Int, errorMessage: String, detail: String) {
        ChatLogUtil.e("MessageManager",
            "pullPrivateOfflineMessage($latestPrivateMessageId)，错误码: $code, 错误信息: $errorMessage")
        manager.clientCoreListener.onApiError(ApiError.fromCode(code, errorMessage, detail))
    }
}
