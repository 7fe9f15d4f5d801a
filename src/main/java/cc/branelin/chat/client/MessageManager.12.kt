package cc.branelin.chat.client

import cc.branelin.chat.client.data.LoadingContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.isRtcSignal
import cc.branelin.chat.client.data.message.GroupMessageData
import cc.branelin.chat.client.data.message.PrivateMessageData
import cc.branelin.chat.client.data.message.SystemMessageData
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.ext.toMsgSender
import cc.branelin.chat.client.ext.toMessageBean
import cc.branelin.chat.client.ext.toMessageEntity
import cc.branelin.chat.client.repository.IMessageLocalRepository
import cc.branelin.chat.client.unread.UnreadManager
import cc.branelin.chat.client.utils.ChatLogUtil
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MessageManager(
    val ownerUser: FriendEntity,
    val messageLocalRepository: IMessageLocalRepository,
    val messageListener: MessageListener,
) {
    /**
     * One mutex serialises every handler, so messages are processed one at a time in arrival order
     * and the lookup-then-save in processPrivateChatMessage is never interleaved with another
     * message.
     */
    private val messageMutex = Mutex()

    private fun safeProcessPrivateMessage(message: PrivateMessageData) {
        ChatLogUtil.i("MessageManager", "processPrivateMessage ${message.toJsonObject()}")
        messageProcessingLaunchSafe {
            messageMutex.withLock {
                handlePrivateMessage(message)
            }
        }
    }

    private fun safeProcessGroupMessage(message: GroupMessageData) {
        ChatLogUtil.i("MessageManager", "processGroupMessage ${message.toJsonObject()}")
        messageProcessingLaunchSafe {
            messageMutex.withLock {
                handleGroupMessage(message)
            }
        }
    }

    private fun safeProcessSystemMessage(message: SystemMessageData) {
        ChatLogUtil.i("MessageManager", "processSystemMessage ${message.toJsonObject()}")
        messageProcessingLaunchSafe {
            messageMutex.withLock {
                handleSystemMessage(message)
            }
        }
    }

    private suspend fun handlePrivateMessage(message: PrivateMessageData) {
        ChatLogUtil.i("MessageManager", "handlePrivateMessage ${message.toJsonObject()}")
        when (message.type) {
            MessageContentType.LOADING -> handleLoadingMessage(message)
            else -> {
                if (message.type.isRtcSignal()) {
                    processRtcSignal(message)
                } else {
                    processPrivateChatMessage(message)
                }
            }
        }
    }

    private suspend fun processRtcSignal(message: PrivateMessageData) {
        // A signal whose sender cannot be resolved is dropped without logging.
        val sender = getFriendEntity(message.sendId, true) ?: return
        var messageEntity = message.toMessageEntity(
            status = determineMessageStatus(message),
            isShow = false
        )
        messageListener.messageUpdated(messageEntity.toMessageBean(ownerUser.id, sender.toMsgSender()))
    }

    private fun handleLoadingMessage(message: PrivateMessageData) {
        val content = message.content as? LoadingContent ?: return
        // The last argument is true only once the sync reports it has finished loading.
        UnreadManager.offlineLoaded(ownerUser.id, false, !content.isLoading)
        ChatLogUtil.e("MessageManager", "私聊消息同步 ${if (content.isLoading) "开始" else "完成"}")
    }

    private suspend fun processPrivateChatMessage(message: PrivateMessageData) {
        val sender = getFriendEntity(message.sendId, true) ?: run {
            ChatLogUtil.i("MessageManager", "无法获取发送者信息 ${message.toJsonObject()}")
            return
        }
        // The existing row is read before saving, so isExistMessage reflects the state before this
        // delivery.
        val existMessage = messageLocalRepository.getMessageByServerMsgId(message.id)
        val isExistMessage = existMessage != null
        val messageEntity =
            messageLocalRepository.saveMessage(message.toMessageEntity(
                status = determineMessageStatus(message),
                isShow = existMessage == null || existMessage.isShow
            ))
        val newMessageEntity =
            messageEntity
        // The conversation is keyed by the other party, which is the recipient when the owner sent
        // the message.
        val targetId = if (message.sendId == ownerUser.id) message.recvId else message.sendId
        // If the other party cannot be resolved, the message stays saved but the listener and
        // conversation are not updated.
        val targetEntity = getFriendEntity(targetId, true) ?: return
        messageListener.messageUpdated(
            newMessageEntity.toMessageBean(
                ownerUser.id,
                sender.toMsgSender()
            )
        )
        createOrUpdateConversation(targetEntity, newMessageEntity, isExistMessage)
    }

}
