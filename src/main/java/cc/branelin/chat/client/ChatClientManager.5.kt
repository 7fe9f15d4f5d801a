package cc.branelin.chat.client

import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.ext.toGroupBean
import cc.branelin.chat.client.ext.toGroupEntity
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.utils.ChatLogUtil

class ChatClientManager : IClientManager,
    WebSocketManager.WebSocketManagerListener, ClientCoreListener, FileProgressListener,
    MessageManager.MessageConversationListener,
    MessageManager.MessageListener,
    MessageManager.FriendListener,
    MessageManager.GroupMembersListener,
    MessageManager.GroupListener,
    MessageManager.FriendApplyListener {

    companion object {
        var mMessageManager: MessageManager? = null
    }

    /**
     * 创建群组
     * @param name 群组名称
     * @param ownerId 群主ID
     * @param friendIds 邀请好友ID列表
     * @param headImage 群头像
     * @param headImageThumb 群头像缩略图
     */
    suspend fun createGroup(
        name: String,
        ownerId: Long,
        friendIds: List<Long>,
        headImage: String? = null,
        headImageThumb: String? = null
    ): ApiResult<GroupBean> {
        // Duplicates and the owner are dropped before the request, so [5, 5, 7] with owner 7
        // becomes [5].
        val sanitizedFriendIds = friendIds.distinct().filter { it != ownerId }
        // A list that is empty after that cleanup fails locally, without any remote call.
        if (sanitizedFriendIds.isEmpty()) {
            return ApiResult.Failure(-1, "请至少选择一位联系人", null)
        }
        return when (val result = getMGroupRemoteRepository().createGroup(
            name = name,
            ownerId = ownerId,
            friendIds = sanitizedFriendIds,
            headImage = headImage,
            headImageThumb = headImageThumb
        )) {
            is ApiResult.Success -> {
                val data = result.data ?: return ApiResult.Failure(-1, "接口未返回群信息", null)
                // Sync errors are only logged because the group already exists on the server, so
                // the caller still gets a success.
                try {
                    val groupEntity = data.toGroupEntity()
                    getMGroupLocalRepository().saveGroup(groupEntity)
                    getGroupConversation(data.id)
                    mMessageManager?.fetchGroupFromRemote(data.id)
                    mMessageManager?.fetchGroupMembersFromRemote(data.id)
                    // These calls are skipped while mMessageManager is null.
                    mMessageManager?.notifyConversationByGroup(data.id)
                } catch (e: Exception) {
                    ChatLogUtil.e("ChatClientManager", "群聊 ${data.id} 已创建，但本地同步失败: ${e.message}")
                }
                // The result is built from the server data, not the local store, so it is returned
                // even when sync failed.
                ApiResult.Success(data.toGroupEntity().toGroupBean())
            }

            is ApiResult.Failure -> {
                handleApiFailure(result)
                ApiResult.Failure(result.code, result.message, result.data)
            }
        }
    }
}
