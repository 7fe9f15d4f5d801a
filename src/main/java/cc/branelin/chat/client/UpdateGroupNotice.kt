/*
 * Passes a new group notice to the group remote repository as given, with no trimming, and returns
 * that call's result.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.ChatClientManager.mGroupRemoteRepository

internal suspend fun ChatClientManager.updateGroupNoticeRemote(groupId: Long, groupNotice: String) =
    mGroupRemoteRepository.updateGroupNotice(groupId, groupNotice)
