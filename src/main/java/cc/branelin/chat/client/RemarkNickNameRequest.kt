/*
 * Sends a remark nickname for the given group to the remote group repository and returns that
 * call's result unchanged.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.response.GroupInfoResponse

/**
 * 更新群备注昵称请求
 */
internal suspend fun updateRemarkNickNameResult(
    groupId: Long, remarkNickName: String,
): ApiResult<GroupInfoResponse> {
    return ChatClientManager.mGroupRemoteRepository.updateRemarkNickName(
        groupId,
        remarkNickName,
    )
}
