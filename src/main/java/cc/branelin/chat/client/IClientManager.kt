/*
 * Declares what the chat client offers callers: friend, group and conversation settings, local
 * lookups, message clearing, download tickets, and listener registration. Most settings changes
 * return ApiResult, while other operations return a Boolean, a nullable bean, a list, a count or
 * nothing, so each result type is checked differently. Listener registration is not suspending.
 * Some listener kinds are global; others are scoped by a friend, group or chat id, and removal
 * takes the same id.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.GroupMemberBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.response.StorageDownloadTicketResponse

/**
 * All functions suspend, so they must be called from a coroutine. Calls returning ApiResult<*>
 * carry their outcome in the result, with the payload type left open.
 */
interface IClientManager {
    /**
     * 更新备注昵称
     */
    suspend fun updateRemarkNickName(groupId: Long, remarkNicName: String): ApiResult<*>

    /**
     * 隐藏某个会话
     */
    suspend fun hideConversation(conversationId: Long, isHidden: Boolean)

    /**
     * 置顶私聊会话/联系人
     */
    suspend fun setFriendTop(friendId: Long, isTop: Boolean): ApiResult<*>

    /**
     * 设置私聊会话/联系人免打扰
     */
    suspend fun setFriendNotDisturb(friendId: Long, isNotDisturb: Boolean): ApiResult<*>

    /**
     * Reports its outcome only as a Boolean, not an ApiResult.
     */
    suspend fun updateUser(user: UserBean): Boolean

    /**
     * 从本地获取最新的群聊信息
     */
    suspend fun getGroupInfoWithRefresh(groupId: Long): GroupBean?

    /**
     * 从服务器获取最新的群聊信息
     */
    suspend fun fetchGroupInfo(groupId: Long): GroupBean?

    /**
     * 从本地获取最新的群聊成员列表
     */
    suspend fun getGroupMembersWithRefresh(groupId: Long): List<GroupMemberBean>

    /**
     * 从本地获取最新的群聊成员数量
     */
    suspend fun getGroupMemberCount(groupId: Long): Int

    /**
     * 获取没有群主的群聊成员列表(仅从本地获取)
     */
    suspend fun getGroupMembersNoOwnerOnlyLocal(groupId: Long): List<GroupMemberBean>

    /**
     * 退出群聊
     */
    suspend fun quitGroup(groupId: Long): ApiResult<*>

    /**
     * 解散群聊
     */
    suspend fun dissolveGroup(groupId: Long): ApiResult<*>

    /**
     * 群聊修改昵称
     */
    suspend fun updateRemarkGroupName(groupId: Long, remarkGroupName: String): ApiResult<*>

    /**
     * 设置群聊置顶
     */
    suspend fun setGroupTop(groupId: Long, isTop: Boolean): ApiResult<*>

    /**
     * 设置群聊消息免打扰
     */
    suspend fun setGroupNotDisturb(groupId: Long, isNotDisturb: Boolean): ApiResult<*>

    /**
     * 群聊邀请码加入群聊
     */
    suspend fun joinGroupByInviteCode(groupId: Long, inviteCode: Long): ApiResult<*>

    /**
     * 修改群聊公告
     */
    suspend fun updateGroupNotice(groupId: Long, groupNotice: String): ApiResult<*>

    /**
     * 修改群聊名称
     */
    suspend fun updateGroupName(groupId: Long, groupName: String): ApiResult<*>

    /**
     * Returns nothing, so callers cannot tell from the call whether deletion succeeded.
     */
    suspend fun deleteConversation(conversationId: Long)

    /**
     * Returns a Boolean outcome for the clear, keyed by the friend id rather than a conversation
     * id.
     */
    suspend fun clearPrivateMessages(friendId: Long): Boolean

    suspend fun clearGroupMessages(groupId: Long): Boolean

    /**
     * The only call here whose ApiResult carries a declared payload type, the download ticket
     * response.
     */
    suspend fun requestCloudFileDownloadTicket(fileId: Long): ApiResult<StorageDownloadTicketResponse>

    /**
     * Unlike the add/remove pairs, the core listener is supplied through a single setter with no
     * remover.
     */
    fun setClientCoreListener(clientCoreListener: ClientCoreListener)

    fun addClientNewFriendsListener(clientNewFriendsListener: ClientNewFriendsListener)

    fun removeClientNewFriendsListener(clientNewFriendsListener: ClientNewFriendsListener)

    /**
     * Takes the list-based FriendsListener; the overload with a friend id takes the per-friend
     * FriendListener.
     */
    fun addFriendListener(friendListener: FriendsListener)

    fun removeFriendListener(friendListener: FriendsListener)

    /**
     * Friend application listeners receive whole lists on each change.
     */
    fun addFriendApplyListeners(friendApplyListener: FriendApplyListener)

    fun removeFriendApplyListeners(friendApplyListener: FriendApplyListener)

    fun addConversationListener(conversationListener: ConversationListener)

    fun removeConversationListener(conversationListener: ConversationListener)

    /**
     * Group-wide listener for batches of groups; per-group changes use addGroupListener with a
     * group id.
     */
    fun addGroupsListener(groupListener: GroupsListener)

    fun removeGroupsListener(groupListener: GroupsListener)

    /**
     * File progress callbacks carry the message id, so a single listener can tell transfers apart.
     */
    fun addFileProgressListener(fileProgressListener: FileProgressListener)

    fun removeFileProgressListener(fileProgressListener: FileProgressListener)

    fun addRtcSignalListener(listener: RtcSignalListener)

    fun removeRtcSignalListener(listener: RtcSignalListener)

    /** Private chat listeners are keyed by the peer's user id, group ones by the group id. */
    fun addPrivateMessageListener(reveId: Long, messageListener: MessageListener)

    /**
     * Removal takes the same id used when adding.
     */
    fun removePrivateMessageListener(reveId: Long, messageListener: MessageListener)

    fun addGroupMessageListener(reveId: Long, messageListener: MessageListener)

    fun removeGroupMessageListener(reveId: Long, messageListener: MessageListener)

    /**
     * Member listeners are scoped to one group and receive member lists.
     */
    fun addGroupMemberListener(groupId: Long, groupMemberListener: GroupMemberListener)

    fun removeGroupMemberListener(groupId: Long, groupMemberListener: GroupMemberListener)

    fun addGroupListener(groupId: Long, groupListener: GroupListener)

    fun removeGroupListener(groupId: Long, groupListener: GroupListener)

    fun addFriendListener(friendId: Long, friendListener: FriendListener)

    fun removeFriendListener(friendId: Long, friendListener: FriendListener)

}
