/*
 * Sends a friend's do-not-disturb flag through the user remote repository and returns whatever
 * that call returns.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.ChatClientManager.mUserRemoteRepository

internal suspend fun ChatClientManager.setFriendNotDisturbRemoteCall(friendId: Long, isNotDisturb: Boolean) =
    mUserRemoteRepository.setFriendNotDisturb(friendId, isNotDisturb)
