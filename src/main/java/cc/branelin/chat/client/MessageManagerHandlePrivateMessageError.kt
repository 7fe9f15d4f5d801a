/*
 * Handles a failed private message send. It records the error text under the message id and sets
 * the message to CONFIRMING or SEND_FAIL, then notifies. For retryable codes it schedules a later
 * confirm. For specific ApiError codes it then adds tips or reports to the listener.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.update
import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.utils.ChatLogUtil

suspend fun MessageManager.handlePrivateMessageError(
    messageEntity: MessageEntity,
    code: Int,
    msg: String,
    data: String?
) {
    ChatLogUtil.e("MessageManager", "sendPrivateMessage failed，错误码: $code, 错误信息: $msg")
    MessageDelivery.errors.put(messageEntity.id, msg)
    // Code -2 and 5xx responses are re-confirmed later instead of being marked as failed
    val confirmable = code == -2 || code in 500..599
    val updateMessageEntity =
        messageEntity.update(if (confirmable) MessageStatus.CONFIRMING else MessageStatus.SEND_FAIL)
    updateAndNotifyPrivateMessage(updateMessageEntity)
    if (confirmable) {
        confirmLater(messageEntity)
    }
    // The invalid-friend tip is saved only when updateFriendStatus returns true. Nothing happens
    // when recvId is null.
    if (code == ApiError.NOT_FRIEND) {
        messageEntity.recvId?.let { recvId ->
            val update = updateFriendStatus(recvId, true)
            if (update) {
                saveInvalidFriendTip(recvId)
            }
        }
    }
    if (code == ApiError.MESSAGE_TASK_REQUIRED) {
        messageEntity.recvId?.let { recvId ->
            saveMessageTaskTip(recvId, msg)
        }
    }
    // MESSAGE_TASK_REQUIRED both saves a tip and reaches the listener. Other codes, including -2
    // and 5xx, are not reported here.
    if (code in listOf(ApiError.TOKEN_INVALID, ApiError.ACCOUNT_BANNED, ApiError.MESSAGE_TASK_REQUIRED)) {
        clientCoreListener.onApiError(ApiError.fromCode(code, msg, data))
    }
}
