package cc.branelin.chat.client

import cc.branelin.chat.client.data.ConversationType
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.ext.toConversationBean
import cc.branelin.chat.client.repository.ApiResult

object ChatClientManager : IClientManager, WebSocketManager.WebSocketManagerListener, ClientCoreListener, FileProgressListener,
    MessageManager.MessageConversationListener, MessageManager.MessageListener, MessageManager.FriendListener,
    MessageManager.GroupMembersListener,MessageManager.GroupListener,MessageManager.FriendApplyListener {
    internal var mMessageManager: MessageManager? = null

    internal var mOwnerUser: UserBean? = null
    /**
     * Local group data changes only after the server accepts the new value.
     */
    override suspend fun setGroupTop(groupId: Long, isTop: Boolean): ApiResult<*> {
        return updateGroupSetting(
            groupId = groupId,
            remoteCall = { mClientRepository.setGroupTop(groupId, isTop) },
        )
    }

    override suspend fun setGroupNotDisturb(groupId: Long, isNotDisturb: Boolean): ApiResult<*> {
        return updateGroupSetting(
            groupId = groupId,
            remoteCall = { mClientRepository.setGroupNotDisturb(groupId, isNotDisturb) },
        )
    }

    override suspend fun hideConversation(conversationId: Long, isHidden: Boolean) {
        // Without a signed-in owner there is no user id for the bean, so the call does nothing.
        val user = mOwnerUser ?: return
        val conversation = mConversationLocalRepository.getConversation(conversationId) ?: return
        mConversationLocalRepository.updateHiddenState(conversationId, isHidden)
        val updatedConversation = mConversationLocalRepository.getConversationWithDetails(conversation.id) ?: return
        // Branches on the state read back after the update rather than on isHidden, so listeners
        // see what was actually stored.
        if (updatedConversation.isHidden) {
            conversationRemoved(updatedConversation.toConversationBean(user.userId))
        } else {
            conversationUpdated(updatedConversation.toConversationBean(user.userId))
        }
    }

    override suspend fun deleteConversation(conversationId: Long) {
        val user = mOwnerUser ?: return
        val conversation = mConversationLocalRepository.getConversationWithDetails(conversationId) ?: return

        // Clear the messages of the friend or group first, then drop the conversation itself
        when (conversation.conversationType) {
            ConversationType.SINGLE.code -> {
                val friendId = conversation.user?.id
                // With no linked friend the message clear is skipped, but the conversation is
                // still deleted below.
                if (friendId != null) {
                    clearPrivateMessages(friendId)
                }
            }

            ConversationType.GROUP.code -> {
                val groupId = conversation.group?.id
                if (groupId != null) {
                    clearGroupMessages(groupId)
                }
            }

            else -> {
                // Conversations that are neither single nor group are left in place and no
                // listener is notified.
                return
            }
        }

        val deleted = mConversationLocalRepository.deleteConversation(conversation.id)
        // Listeners hear of the removal only when the local delete reports success.
        if (deleted) {
            conversationRemoved(conversation.toConversationBean(user.userId))
        }
    }

    // Runs the remote update, then refreshes the friend locally and notifies its conversation
    private suspend fun updateFriendSetting(
        friendId: Long,
        remoteCall: suspend () -> ApiResult<*>,
    ): ApiResult<*> {
        return when (val result = remoteCall()) {
            is ApiResult.Success -> {
                val friendEntity = mMessageManager?.fetchFriendFromRemote(friendId, null)
                if (friendEntity != null) {
                    mMessageManager?.notifyConversationByFriend(friendEntity.id)
                }
                // The remote payload is dropped; callers always get Success(true), even when the
                // refetch returns nothing and no conversation is notified.
                ApiResult.Success(true)
            }

            is ApiResult.Failure -> handleApiFailure(result)
        }
    }

    // Runs the remote update, then refreshes the group locally and notifies its conversation
    private suspend fun updateGroupSetting(
        groupId: Long,
        remoteCall: suspend () -> ApiResult<*>,
    ): ApiResult<*> {
        return when (val result = remoteCall()) {
            is ApiResult.Success -> {
                val groupEntity = mMessageManager?.fetchGroupFromRemote(groupId)
                if (groupEntity != null) {
                    mMessageManager?.notifyConversationByGroup(groupEntity.id)
                }
                // Same contract as updateFriendSetting: Success(true) whatever the remote payload
                // or the refetch outcome.
                ApiResult.Success(true)
            }

            is ApiResult.Failure -> handleApiFailure(result)
        }
    }
}
