/*
 * Declares the suspend calls that carry group actions to the server, each returning its outcome in
 * ApiResult: creating, dissolving and leaving groups, per-user settings such as pinning,
 * do-not-disturb and remark names, name and notice edits, inviting and kicking members, fetching
 * groups and members, joining by invite code, and managing group webhooks.
 */
package cc.branelin.chat.client.repository

import cc.branelin.chat.client.repository.response.GroupInfoResponse
import cc.branelin.chat.client.repository.response.GroupMemberInfoResponse
import cc.branelin.chat.client.repository.response.GroupWebhookResponse

interface IGroupRemoteRepository {


    /**
     * The head image fields are optional, and the wrapped group info is nullable, so a caller must
     * handle a result that carries no group.
     */
    suspend fun createGroup(
        name: String,
        ownerId: Long,
        memberIds: List<Long>,
        headImage: String?,
        headImageThumb:String?
    ): ApiResult<GroupInfoResponse?>

    suspend fun dissolveGroup(groupId: Long): ApiResult<String>

    suspend fun quitGroup(groupId: Long): ApiResult<String>

    suspend fun setGroupTop(groupId: Long, isTop: Boolean): ApiResult<String>

    suspend fun setGroupNotDisturb(groupId: Long, isNotDisturb: Boolean): ApiResult<String>

    suspend fun updateGroupName(groupId: Long, groupName: String): ApiResult<GroupInfoResponse>

    suspend fun updateRemarkGroupName(groupId: Long, remarkGroupName: String): ApiResult<GroupInfoResponse>

    suspend fun updateRemarkNickName(groupId: Long, remarkNicName: String): ApiResult<GroupInfoResponse>

    suspend fun updateGroupNotice(groupId: Long, groupNotice: String): ApiResult<GroupInfoResponse>

    suspend fun inviteGroupMembers(groupId: Long, friendIds: List<Long>): ApiResult<String>

    /**
     * Unlike invite, which yields a String, kicking yields a list of Long ids.
     */
    suspend fun kickGroupMembers(groupId: Long, userIds: List<Long>): ApiResult<List<Long>>

    suspend fun getAllGroups(): ApiResult<List<GroupInfoResponse>>

    suspend fun findGroup(groupId: Long): ApiResult<GroupInfoResponse?>

    suspend fun getGroupMembers(groupId: Long): ApiResult<List<GroupMemberInfoResponse>>

    suspend fun joinGroupByInviteCode(inviterCode: Long): ApiResult<String>

    suspend fun getGroupWebhooks(groupId: Long): ApiResult<List<GroupWebhookResponse>?>

    suspend fun createGroupWebhook(groupId: Long, name: String, description: String?): ApiResult<GroupWebhookResponse?>

    /**
     * Name and description are nullable here while enabled is always passed, so every update
     * states the enabled flag.
     */
    suspend fun updateGroupWebhook(
        groupId: Long,
        webhookId: Long,
        name: String?,
        description: String?,
        enabled: Boolean
    ): ApiResult<GroupWebhookResponse?>

    suspend fun deleteGroupWebhook(groupId: Long, webhookId: Long): ApiResult<String>

    suspend fun rotateGroupWebhook(groupId: Long, webhookId: Long): ApiResult<GroupWebhookResponse?>

}
