package cc.branelin.chat.client

import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.client.data.bean.GroupMemberBean
import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.db.entity.GroupMemberEntity
import cc.branelin.chat.client.ext.toGroupBean
import cc.branelin.chat.client.ext.toGroupEntity
import cc.branelin.chat.client.ext.toGroupMemberBean
import cc.branelin.chat.client.ext.toGroupMemberEntity
import cc.branelin.chat.client.job.GroupAvatarJobManager
import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.repository.IGroupLocalRepository
import cc.branelin.chat.client.repository.IGroupMemberLocalRepository
import cc.branelin.chat.client.repository.IGroupRemoteRepository
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.utils.ChatLogUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessageManager(
    internal val groupListener: GroupListener,
    internal val clientCoreListener: ClientCoreListener,
    private val groupRemoteRepository: IGroupRemoteRepository,
    internal val groupLocalRepository: IGroupLocalRepository,
    internal val groupMemberLocalRepository: IGroupMemberLocalRepository,
    private val groupAvatarJobManager: GroupAvatarJobManager
) {

    companion object {
        private const val TAG = "MessageManager"
    }

    /**
     * Only logs the error, so failures in launched avatar updates never reach callers.
     */
    private val coroutineExceptionHandler =
        CoroutineExceptionHandler { _, throwable ->
            ChatLogUtil.e(TAG, "coroutineExceptionHandler", throwable)
        }

    /**
     * Returns null when the request fails. On success it returns every locally stored member of
     * the group, not only those in this response.
     */
    suspend fun fetchGroupMembersFromRemote(groupId: Long): MutableList<GroupMemberEntity>? {
        var groupMembers: MutableList<GroupMemberEntity>? = null
        handleResult(
            groupRemoteRepository.getGroupMembers(groupId),
            success = { onSuccess ->
                onSuccess.data.forEach { groupMember ->
                    val groupMemberEntity = groupMember.toGroupMemberEntity()
                    // Each remote member is written before the read-back below, so the returned
                    // list reflects the stored rows.
                    groupMemberLocalRepository.addGroupMember(groupMemberEntity)
                }
                groupMembers = groupMemberLocalRepository.getGroupMembersByGroupId(groupId).toMutableList()
            },
            failure = { code, message, body ->
                ChatLogUtil.e(TAG, "获取群成员失败，错误码: $code, 错误信息: $message")
                clientCoreListener.onApiError(ApiError.fromCode(code, message, body))
            }
        )
        return groupMembers
    }

    suspend fun reloadGroupAvatar(groupId: Long) {
        val members =
            groupMemberLocalRepository.getGroupMembersByGroupId(groupId, 9)
                .map { it.toGroupMemberBean() }
        generatorGroupAvatarAsync(groupId, members)
    }

    internal fun generatorGroupAvatarAsync(groupId: Long, groupMembers: List<GroupMemberBean>) {
        ChatLogUtil.i(
            TAG,
            "generatorGroupAvatarAsync groupId:$groupId, groupMembers:${groupMembers.size}"
        )
        groupAvatarJobManager.generateGroupAvatarAsync(
            groupId,
            groupMembers
        ) { updateGroup ->
            ChatLogUtil.i(TAG, "generateGroupAvatarAsync groupId:$groupId, updateGroup:$updateGroup")
            // A null result means nothing changed, so listeners are not notified and nothing is
            // persisted.
            if (updateGroup == null) {
                return@generateGroupAvatarAsync
            }
            groupListener.groupUpdated(updateGroup.toGroupBean())
            // This runs in a fresh scope that is not tied to the caller, so it outlives it.
            // Failures inside it are only logged by the handler.
            CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
                generatorGroupAvatarUpdate(updateGroup)
            }
        }
    }
    
    /**
     * @brief 获取群组实体（本地没有时从远程获取）
     * @param groupId 群组ID
     * @return GroupEntity? 群组实体
     */
    suspend fun getGroupEntity(groupId: Long): GroupEntity? {
        // The remote lookup runs only on a local miss, and a successful lookup also stores the
        // group and refreshes its members.
        return groupLocalRepository.getGroupById(groupId) ?: fetchGroupFromRemote(groupId)
    }
    
    /**
     * @brief 从远程获取群组信息
     * @param groupId 群组ID
     * @return GroupEntity? 群组实体
     */
    suspend fun fetchGroupFromRemote(groupId: Long): GroupEntity? {
        var groupEntity: GroupEntity? = null
        handleResult(
            groupRemoteRepository.findGroup(groupId),
            success = { onSuccess ->
                groupEntity = onSuccess.data?.toGroupEntity()
                if (groupEntity != null) {
                    groupLocalRepository.addGroup(groupEntity!!)
                    createOrUpdateConversation(groupEntity!!)

                    // 获取群成员并生成头像
                    groupMemberLocalRepository.deleteGroupMemberByGroupId(groupEntity?.groupId ?: 0)
                    val fetchGroupMembersFromRemote = fetchGroupMembersFromRemote(groupEntity?.groupId ?: 0)
                    // No avatar is generated when the member fetch failed or returned nobody.
                    if (!fetchGroupMembersFromRemote.isNullOrEmpty()) {
                        generatorGroupAvatarAsync(groupId, fetchGroupMembersFromRemote.map { item -> item.toGroupMemberBean() })
                    }
                } else {
                    ChatLogUtil.w(TAG, "群组不存在: $groupId")
                }
            },
            failure = { code, message, body ->
                ChatLogUtil.e(TAG, "查询群组失败: $groupId, 错误码: $code, 错误信息: $message")
                clientCoreListener.onApiError(ApiError.fromCode(code, message, body))
            }
        )
        
        // Null when the request failed or the server returned no group.
        return groupEntity
    }

    suspend fun getGroupConversation(groupId: Long): ConversationBean? {
        val groupEntity = getGroupEntity(groupId = groupId) ?: return null
        return createOrUpdateConversation(groupEntity, null)
    }

    suspend fun getPrivateConversation(friendId: Long): ConversationBean? {
        val friendEntity = getFriendEntity(friendId, false) ?: return null
        return createOrUpdateConversation(friendEntity, null)
    }
}
