package cc.branelin.chat.client

import cc.branelin.chat.client.data.message.Message
import cc.branelin.chat.client.data.message.MessageData
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.toMessageBean
import cc.branelin.chat.client.ext.toMsgSender
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.IGroupMemberLocalRepository
import cc.branelin.chat.client.repository.IMessageLocalRepository
import cc.branelin.chat.client.repository.IMessageRemoteRepository
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.repository.request.SendGroupMessageRequest
import cc.branelin.chat.client.repository.request.SendPrivateMessageRequest
import cc.branelin.chat.client.repository.response.SendGroupMessageResponse
import cc.branelin.chat.client.repository.response.SendPrivateMessageResponse
import cc.branelin.chat.client.utils.ChatLogUtil
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessageManager(
    private val ownerUser: FriendEntity,
    private val webSocketManager: WebSocketManager,
    private val messageListener: MessageListener,
    private val coroutineExceptionHandler: CoroutineExceptionHandler,
    /**
     * 消息本地数据源
     */
    private val messageLocalRepository: IMessageLocalRepository,
    /**
     * 消息远程数据源
     */
    private val messageRemoteRepository: IMessageRemoteRepository,
    /**
     * 群成员本地数据源
     */
    private val groupMemberLocalRepository: IGroupMemberLocalRepository,
) {

    /**
     * Ids of outgoing messages whose send must be skipped; a queued group send returns early
     * without touching storage or the network when its id is here.
     */
    private val cancelledOutgoing = ConcurrentHashMap.newKeySet<Long>()

    /**
     * Once true, sends already launched exit before saving or sending. Volatile so IO threads see
     * the change.
     */
    @Volatile
    private var deliveryDestroyed = false

    /**
     * Saves the group message and notifies the listener with the sender's group member info.
     */
    private suspend fun updateAndNotifyGroupMessage(messageEntity: MessageEntity) {
        val entity = messageLocalRepository.saveMessage(messageEntity)
        // Runs before the group check, so it happens even when the message has no group id.
        removeReadySendMessages(messageEntity)
        val groupId = entity.groupId ?: return
        val member = groupMemberLocalRepository.getGroupMemberById(groupId, entity.sendId)
        // A sender missing from the local member table means no listener update, though the
        // message is already saved.
        if (member != null) {
            messageListener.messageUpdated(entity.toMessageBean(ownerUser.id, member.toMsgSender()))
        }
    }

    /**
     * 发送群聊消息
     */
    private fun sendGroupMessage(messageEntity: MessageEntity, cloudFileIds: List<Long> = emptyList()) {
        // Each call makes its own scope, which nothing here cancels, so the two flags checked
        // below are the only way to stop a pending send.
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            if (deliveryDestroyed) return@launch
            if (cancelledOutgoing.contains(messageEntity.id)) {
                return@launch
            }
            MessageDelivery.cancellation.remove(messageEntity.id)
            // Stored before the request so the message is kept locally even if the send fails.
            messageLocalRepository.updateMessage(messageEntity)
            val messageResponse = submit(messageEntity) {
                realSendGroupMessage(generateGroupMessageRequest(messageEntity, cloudFileIds))
            }

            messageResponse.handleResult(
                onSuccess = { handleGroupMessageSuccess(messageEntity, it) },
                onError = { _, message, _ -> handleGroupMessageError(messageEntity, message) },
            )
        }
    }

    private suspend fun realSendPrivateMessage(
        messageRequest: SendPrivateMessageRequest
    ): ApiResult<SendPrivateMessageResponse> {
        ChatLogUtil.i("MessageManager", "realSendPrivateMessage -> $messageRequest")
        return messageRemoteRepository.sendMessage(messageRequest)
    }

    private suspend fun realSendGroupMessage(
        messageRequest: SendGroupMessageRequest
    ): ApiResult<SendGroupMessageResponse> {
        ChatLogUtil.i("MessageManager", "realSendGroupMessage -> $messageRequest")
        return messageRemoteRepository.sendMessage(messageRequest)
    }

    private fun sendSocketMessage(message: Message<out MessageData>) {
        webSocketManager.sendMessage(message.toJson())
    }

    suspend fun loadFriendData(friendId: Long): FriendEntity? {
        ChatLogUtil.i("MessageManager", "loadFriendData friendId:$friendId")
        val entity = getFriendEntity(friendId, false)
        ChatLogUtil.i("MessageManager", "loadFriendData friendEntity: $entity")
        return entity
    }

    /**
     * The conversation partner of a private message: the receiver if the owner sent it, otherwise the sender.
     */
    private fun getConversationTargetIdByPrivateMessage(messageEntity: MessageEntity): Long? {
        // For a message the owner sent to themselves, this returns the owner's own id.
        if (messageEntity.sendId == ownerUser.id) {
            return messageEntity.recvId
        }
        return messageEntity.sendId
    }

}
