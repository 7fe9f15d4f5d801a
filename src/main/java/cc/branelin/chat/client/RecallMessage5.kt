/*
 * Error callback for a recall request: it logs the code and message along with the message's
 * server id. It then passes the code, message and data to the client core listener as an ApiError.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.utils.ChatLogUtil

internal class RecallMessage5(
    private val messageEntity: MessageEntity,
    private val manager: MessageManager
) : suspend (Int, String?, String?) -> Unit {
    override suspend operator fun invoke(
        code: Int,
        message: String?,
        data: String?
    ) {
        ChatLogUtil.e(
            "MessageManager",
            "messageRemoteRepository.recallPrivateMessage(${messageEntity.serverMsgSId})，错误码: $code, 错误信息: $message"
        )
        manager.clientCoreListener.onApiError(ApiError.fromCode(code, message, data))
    }
}
