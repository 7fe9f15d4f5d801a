/*
 * Sends a new remark name for the given group to the remote group repository and returns that
 * call's result unchanged.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.response.GroupInfoResponse

/**
 * 更新群备注名请求
 */
internal suspend fun updateRemarkGroupNameRemote(
    groupId: Long, remarkGroupName: String,
): ApiResult<GroupInfoResponse> {
    return ChatClientManager.mGroupRemoteRepository.updateRemarkGroupName(
        groupId,
        remarkGroupName,
    )
}
