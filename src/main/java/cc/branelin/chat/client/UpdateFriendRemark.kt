/*
 * Sends a friend's remark with leading and trailing whitespace trimmed, so "  work " goes out as
 * "work".
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.ChatClientManager.mUserRemoteRepository

internal suspend fun ChatClientManager.updateFriendRemarkRemoteCall(friendId:Long,remark:String)=
    mUserRemoteRepository.updateFriendRemark(friendId,remark.trim())
