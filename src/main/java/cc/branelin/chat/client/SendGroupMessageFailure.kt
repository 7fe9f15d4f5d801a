/*
 * Failure callback for sending a group message. It logs the error, refetches the group on
 * group-level errors and records the error text under the message id. It then sets the message to
 * CONFIRMING and schedules a retry, or sets it to SEND_FAIL. Account-level codes are also passed
 * to the core listener.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.update
import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.utils.ChatLogUtil

internal class SendGroupMessageFailure(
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
            "sendGroupMessage failed，错误码: $code, 错误信息: $message"
        )

        // 出现这些错误码时, 从服务端重新拉取群信息
        if (code in listOf(
                ApiError.GROUP_NOT_EXIST,
                ApiError.GROUP_DISSOLVED,
                ApiError.GROUP_BANNED
            )
        ) {
            // Only messages with a groupId trigger the refetch.
            messageEntity.groupId?.let {
                manager.fetchGroupFromRemote(
                    it
                )
            }
        }
        // 发送失败, 更新消息状态
        // 赋错误信息
        MessageDelivery.errors[messageEntity.id] = message.orEmpty()

        // Code -2 or any code from 500 to 599 counts as retryable. For example, 503 gives
        // CONFIRMING plus confirmLater, while 404 gives SEND_FAIL.
        val retry = code == -2 || code in 500..599
        // 需要重试
        val updatedEntity = messageEntity.update(
            if (retry) MessageStatus.CONFIRMING else MessageStatus.SEND_FAIL
        )

        // The new status reaches updateAndNotifyGroupMessage before the retry is scheduled.
        manager.updateAndNotifyGroupMessage(updatedEntity)
        if (retry) {
            // 稍后重试
            manager.confirmLater(messageEntity)
        }

        // 出现这些错误码时, 通知上层
        if (code in listOf(
                ApiError.TOKEN_INVALID,
                ApiError.ACCOUNT_BANNED,
                ApiError.MESSAGE_TASK_REQUIRED
            )
        ) {
            manager.clientCoreListener.onApiError(ApiError.fromCode(code, message, data))
        }
    }
}
