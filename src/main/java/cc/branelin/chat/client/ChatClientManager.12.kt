package cc.branelin.chat.client

import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.ext.toGroupBean
import cc.branelin.chat.client.ext.toGroupEntity
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.response.GroupInfoResponse
import cc.branelin.chat.client.unread.UnreadManager

class ChatClientManager : IClientManager, WebSocketManager.WebSocketManagerListener, ClientCoreListener,
    FileProgressListener, MessageManager.MessageConversationListener, MessageManager.MessageListener,
    MessageManager.FriendListener, MessageManager.GroupMembersListener, MessageManager.GroupListener,
    MessageManager.FriendApplyListener {

    /**
     * These are companion fields, so every instance shares one manager and one set of listeners.
     */
    companion object {
        private var mMessageManager: MessageManager? = null

        private val mFileProgressListener = arrayListOf<FileProgressListener>()
        private val mGroupListeners = HashMap<Long, ArrayList<GroupListener>>()

    }

    override suspend fun quitGroup(groupId: Long): ApiResult<*> {
        return updateGroupStatus(
            groupId = groupId,
            remoteCall = { quitGroupRemote(groupId) },
            updateLocal = { it.isQuit = true },
            errorMessage = "本地无群信息"
        )
    }



    override suspend fun updateGroupName(
        groupId: Long,
        groupName: String
    ): ApiResult<*> {
        return updateGroupInfo(
            remoteCall = { updateGroupNameRemote(groupId, groupName) },
            errorMessage = "服务端未返回群组信息"
        )
    }

    override suspend fun updateGroupNotice(
        groupId: Long,
        groupNotice: String
    ): ApiResult<*> {
        return updateGroupInfo(
            remoteCall = { updateGroupNoticeRemote(groupId, groupNotice) },
            errorMessage = "服务端未返回群组信息"
        )
    }

    override suspend fun updateRemarkGroupName(
        groupId: Long,
        remarkGroupName: String
    ): ApiResult<*> {
        return updateGroupInfo(
            remoteCall = { updateRemarkGroupNameRemote(groupId, remarkGroupName) },
            errorMessage = "服务端未返回群组信息"
        )
    }

    override suspend fun updateRemarkNickName(
        groupId: Long,
        remarkNickName: String
    ): ApiResult<*> {
        val result = updateGroupInfo(
            remoteCall = { updateRemarkNickNameResult(groupId, remarkNickName) },
            errorMessage = "服务端未返回群组信息"
        )
        // Members are reloaded whether or not the update succeeded, so the list is refreshed even
        // after a failure.
        reloadGroupMembers(groupId)
        return result
    }

    private suspend fun updateGroupStatus(
        groupId: Long,
        remoteCall: suspend () -> ApiResult<*>,
        updateLocal: (GroupEntity) -> Unit,
        errorMessage: String
    ): ApiResult<*> {
        // The group must already exist locally; otherwise this fails with -1 before the server is
        // ever called.
        val entity = mGroupLocalRepository.getGroupById(groupId)
            ?: return ApiResult.Failure(-1, errorMessage, null)
        return when (val result = remoteCall()) {
            is ApiResult.Success -> {
                // Local state changes only after the server confirms, so a failed call leaves the
                // stored group untouched.
                updateLocal(entity)
                mGroupLocalRepository.updateGroup(entity)
                groupUpdated(entity.toGroupBean())
                mMessageManager?.notifyConversationByGroup(entity.id)
                ApiResult.Success(true)
            }
            is ApiResult.Failure -> handleApiFailure(result)
        }
    }

    private suspend fun updateGroupInfo(
        remoteCall: suspend () -> ApiResult<GroupInfoResponse>,
        errorMessage: String
    ): ApiResult<*> {
        return when (val result = remoteCall()) {
            is ApiResult.Success -> {
                // A success with no body is still reported as a failure (-1), and nothing local
                // changes.
                val data = result.data
                    ?: return ApiResult.Failure(-1, errorMessage, null)
                // The server's copy replaces the local row, and listeners get the saved entity
                // rather than the request values.
                val saved = mGroupLocalRepository.saveGroup(data.toGroupEntity())
                groupUpdated(saved.toGroupBean())
                mMessageManager?.notifyConversationByGroup(saved.id)
                ApiResult.Success(true)
            }
            is ApiResult.Failure -> handleApiFailure(result)
        }
    }

    override fun groupUpdated(group: GroupBean) {
        // Only updates force an unread refresh; removal notifies listeners alone.
        UnreadManager.requestRefresh(true)
        mGroupListeners[group.groupId]?.forEach { it.groupUpdated(group) }
    }

    override fun groupRemoved(group: GroupBean) {
        mGroupListeners[group.groupId]?.forEach { it.groupRemoved(group) }
    }

    override fun uploadProgress(messageId: Long, progress: Float) {
        mFileProgressListener.forEach { it.uploadProgress(messageId, progress) }
    }

    override fun compressProgress(messageId: Long, progress: Float) {
        mFileProgressListener.forEach { it.compressProgress(messageId, progress) }
    }

}
