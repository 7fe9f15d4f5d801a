/*
 * Sends a friend's top flag through the user remote repository and returns whatever that call
 * returns.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.ChatClientManager.mUserRemoteRepository

internal suspend fun ChatClientManager.setFriendTopRemoteCall(friendId: Long, isTop: Boolean) =
    mUserRemoteRepository.setFriendTop(friendId, isTop)
