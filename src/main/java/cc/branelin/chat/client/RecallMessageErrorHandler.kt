/*
 * Handles a failed recall request by logging the server message id with the error code and
 * message, then passing an ApiError built from the code, message and detail to the client
 * listener.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.utils.ChatLogUtil

internal class RecallMessageErrorHandler(
    private val messageEntity: MessageEntity,
    private val manager: MessageManager
) {
    suspend operator fun invoke(errorCode: Int, errorMessage: String, detail: String) {
        ChatLogUtil.e(
            "MessageManager",
            "messageRemoteRepository.recallPrivateMessage(${messageEntity.serverMsgSId})，错误码: $errorCode, 错误信息: $errorMessage"
        )
        manager.clientCoreListener.onApiError(
            ApiError.fromCode(errorCode, errorMessage, detail)
        )
    }
}
