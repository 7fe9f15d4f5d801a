/*
 * Sends a group's top flag through the group remote repository and returns whatever that call
 * returns.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.ChatClientManager.mGroupRemoteRepository

internal suspend fun ChatClientManager.setGroupTopRemoteCall(groupId: Long, isTop: Boolean) =
    mGroupRemoteRepository.setGroupTop(groupId, isTop)
