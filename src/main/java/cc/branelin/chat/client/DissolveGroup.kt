/*
 * Asks the remote group repository to dissolve a group and returns its ApiResult unchanged.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.repository.ApiResult

/**
 * 解散群聊
 */
suspend fun ChatClientManager.dissolveGroup(groupId: Long): ApiResult<Any> {
    return mGroupRemoteRepository.dissolveGroup(groupId)
}
