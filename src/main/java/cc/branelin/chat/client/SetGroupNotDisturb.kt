/*
 * Sends a group's do-not-disturb flag through the group remote repository and returns whatever
 * that call returns.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.ChatClientManager.mGroupRemoteRepository

internal suspend fun ChatClientManager.setGroupNotDisturbRemoteCall(groupId: Long, isNotDisturb: Boolean) =
    mGroupRemoteRepository.setGroupNotDisturb(groupId, isNotDisturb)
