package cc.branelin.chat.client

import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.client.data.bean.FriendApplyBean
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.GroupMemberBean
import cc.branelin.chat.client.data.bean.MessageBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.ext.toConversationBean
import cc.branelin.chat.client.repository.IConversationLocalRepository
import cc.branelin.chat.client.repository.IMessageLocalRepository
import cc.branelin.chat.client.repository.IMessageRemoteRepository
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.utils.ChatLogUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessageManager private constructor(    private val ownerUser: FriendEntity,
                                             private val messageLocalRepository: IMessageLocalRepository,
                                             private val messageRemoteRepository: IMessageRemoteRepository,
                                             private val conversationLocalRepository: IConversationLocalRepository,
) {
    /**
     * Exceptions from coroutines launched with this handler are only printed, so they neither
     * crash the app nor reach the caller.
     */
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
    }

    /**
     * 取本地数据库里自己作为接收者 并且消息接收成功 最大的消息ID值，拉取从这个最大值之后的消息
     */
    suspend fun pullPrivateOfflineMessages() {
        //拉取离线消息
        val lastMessageId =
            messageLocalRepository.geReceiptLatestPrivateMessageId(ownerUser.id) ?: 0L
        // With no stored id the pull starts from 0, so the server is asked for every message after
        // id 0.
        val pullApiResult =
            messageRemoteRepository.pullPrivateOfflineMessage(lastMessageId)
        // The three-argument callback ignores its arguments and passes on the id the request was
        // made with, not one taken from the response.
        pullApiResult.handleResult({ }, { _, _, _ ->
            pullPrivateOfflineMessagesSuccess(lastMessageId)
        })
    }

    private fun retryAllUnSentMesssages() {
        // Runs in a new IO scope, so this returns at once and the caller never sees when the
        // retries finish.
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            val unsentMessageIds = messageLocalRepository.getUnsentMessageIds(ownerUser.id)
            ChatLogUtil.e("MessageManager", "retryAllUnSentMesssages unsentMessageIds:$unsentMessageIds")
            // Ids are retried one after another in the order the local repository returned them.
            unsentMessageIds.forEach { messageId ->
                retryMessageToSend(messageId)
            }
        }
    }

    companion object {

    }

    /**
     * Does nothing if there is no conversation with this friend or its details cannot be loaded.
     */
    suspend fun notifyConversationByFriend(friendId: Long) {
        val conversationEntity = conversationLocalRepository.getConversationByFriendId(friendId)
            ?: return
        val conversationWithDetails =
            conversationLocalRepository.getConversationWithDetails(conversationEntity.id)
                ?: return
        // The owner's id is passed so the bean is built from this user's side of the conversation.
        val conversationBean = conversationWithDetails.toConversationBean(ownerUser.id)
        ChatClientManager.conversationUpdated(conversationBean)
    }

    suspend fun notifyConversationByGroup(groupId: Long) {
        val conversationEntity = conversationLocalRepository.getConversationByGroupId(groupId)
            ?: return
        val conversationWithDetails =
            conversationLocalRepository.getConversationWithDetails(conversationEntity.id)
                ?: return
        val conversationBean = conversationWithDetails.toConversationBean(ownerUser.id)
        ChatClientManager.conversationUpdated(conversationBean)
    }

    interface MessageConversationListener {
        fun conversationUpdated(conversation: ConversationBean)
        fun conversationRemoved(conversation: ConversationBean)
    }

    interface MessageListener {
        fun messageUpdated(message: MessageBean<MessageContent>);
        /**
         * Overload for passing several changed messages in one call.
         */
        fun messageUpdated(messages: List<MessageBean<MessageContent>>)
        fun messageRemoved(message: MessageBean<MessageContent>)
    }

    interface FriendApplyListener {
        fun friendApplyChanged(friendApplyBean: FriendApplyBean)
    }

    interface FriendListener {
        fun friendUpdated(friend: UserBean)
        fun friendRemoved(friend: UserBean)
    }

    interface GroupListener {
        fun groupUpdated(group: GroupBean)
        fun groupRemoved(group: GroupBean)
    }

    interface GroupMembersListener {
        fun groupMemberUpdated(groupId: Long, groupMemberBean: List<GroupMemberBean>)
        fun groupMemberRemoved(groupId: Long, groupMemberBean: List<GroupMemberBean>)
    }

}
