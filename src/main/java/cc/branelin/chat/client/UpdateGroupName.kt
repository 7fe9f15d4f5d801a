/*
 * Passes a new group name to the group remote repository as given, with no trimming, and returns
 * that call's result.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.ChatClientManager.mGroupRemoteRepository

internal suspend fun ChatClientManager.updateGroupNameRemote(groupId: Long, groupName: String) =
    mGroupRemoteRepository.updateGroupName(groupId, groupName)
