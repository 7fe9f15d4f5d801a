package cc.branelin.chat.client

import android.util.Log
import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.client.data.bean.GroupMemberBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.ext.toGroupMemberBean
import cc.branelin.chat.client.ext.toUserBean
import cc.branelin.chat.client.repository.ApiResult
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ChatClientManager : IClientManager, WebSocketManager.WebSocketManagerListener, ClientCoreListener, FileProgressListener,
    MessageManager.MessageConversationListener, MessageManager.MessageListener, MessageManager.FriendListener,
    MessageManager.GroupListener, MessageManager.GroupMembersListener, MessageManager.FriendApplyListener {
    /**
     * Only logs; coroutines launched with it are not retried.
     */
    private val coroutineExceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
        // 全局异常捕获
        Log.e(TAG, "CoroutineExceptionHandler:$coroutineContext", throwable)
    }
    var mMessageManager: MessageManager? = null

    suspend fun addFriend(friendId: Long, friendNotes: String?, applyReason: String?, clientRequestId: String?): ApiResult<out Any?> {
        return when (val response = mUserRemoteRepository.addFriend(
            friendId, friendNotes, applyReason, clientRequestId
        )) {
            is ApiResult.Success -> {
                val friendApply = response.data ?: return ApiResult.Failure(-1, "未返回申请好友信息", null)
                when (val localResult = addFriendApplyToLocal(friendApply)) {
                    is ApiResult.Success -> localResult
                    is ApiResult.Failure -> {
                        Log.e(TAG, "Friend request succeeded but local cache update failed: ${localResult.message}")
                        // The server already accepted the request, so a failed local cache write
                        // is only logged and the call still reports success.
                        ApiResult.Success(true)
                    }
                }
            }
            is ApiResult.Failure -> handleApiFailure(response)
        }
    }

    suspend fun getFriend(userId: Long) : UserBean?{
        mFriendLocalRepository.getFriendById(userId)?.let {
            // Returns the cached friend at once and refreshes it in the background; this call
            // never sees the refreshed data, and a failed refresh is only logged.
            CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
                //更新朋友的信息
                mMessageManager?.fetchFriendFromRemote(userId, null)
            }
            return it.toUserBean()
        }
        // Copying the mutable property into a local keeps one reference for the remote fetch; with
        // no manager and no cached friend the result is null.
        val mMessageManager = mMessageManager ?: return null
        val fetchUser = mMessageManager.fetchFriendFromRemote(userId, null)
        if(fetchUser!=null){
            return fetchUser.toUserBean()
        }
        return null
    }

    suspend fun getGroupMember(groupId: Long, userId: Long): GroupMemberBean?{
        val groupMember = mGroupMemberLocalRepository.getGroupMemberById(groupId, userId) ?: return null
        // The local entry only confirms membership; the returned data comes from the remote member list.
        val remoteMembers = mMessageManager?.fetchGroupMembersFromRemote(groupId)
        // Null when the remote list is unavailable or no longer contains this user, even though
        // the local entry exists.
        val remoteMember = remoteMembers?.firstOrNull { it.userId == userId }
        return remoteMember?.toGroupMemberBean() 
    }
    suspend fun deleteFriend(friendId: Long) : ApiResult<out Any?> {
        // Only friends present in the local cache are sent to the server; anyone else fails with
        // -1 without a remote call.
        val currentFriend = mFriendLocalRepository.getFriendById(friendId)
        if (currentFriend == null) {
            return ApiResult.Failure(-1, "与当前用户不是好友关系", null)
        }
        return when (val response = mUserRemoteRepository.deleteFriend(friendId)) {
            is ApiResult.Success -> handleDeleteFriendSuccess(currentFriend)
            is ApiResult.Failure -> handleApiFailure(response)
        }
    }

    /**
     * 获取群聊会话
     */
    suspend fun getGroupConversation(groupId: Long) : ConversationBean? {
        val mMessageManager = mMessageManager ?: return null
        return mMessageManager.getGroupConversation(groupId)
    }

    /**
     * 确保私聊会话已创建
     */
    suspend fun ensurePrivateConversation(friendId: Long) : ConversationBean? {
        val mMessageManager = mMessageManager ?: return null
        return mMessageManager.getPrivateConversation(friendId)
    }

    /**
     * 同步私聊消息
     */
    suspend fun syncPrivateMessages(){
        mMessageManager?.pullPrivateOfflineMessages()
    }

}
