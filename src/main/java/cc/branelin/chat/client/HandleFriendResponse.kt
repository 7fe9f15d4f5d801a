/*
 * Saves a fetched friend profile locally and hands the saved entity back through the Ref holder.
 * The friend listener is told only when the saved entity differs from the prior local copy. A null
 * response just logs and leaves the Ref unchanged.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.ext.toFriendEntity
import cc.branelin.chat.client.ext.toUserBean
import cc.branelin.chat.client.repository.response.UserInfoResponse
import cc.branelin.chat.client.utils.ChatLogUtil
import kotlin.jvm.internal.Ref

internal suspend fun MessageManager.handleFriendResponse(
    friendId: Long,
    friendEntity: Ref.ObjectRef<FriendEntity>,
    localFriend: FriendEntity?,
    response: UserInfoResponse?
) {
    if (response == null) {
        ChatLogUtil.e("MessageManager", "userRemoteRepository.findFriend($friendId) result is null")
    } else {
        // The flag is true only when isFriend is exactly false, so a null isFriend gives false.
        val friend = response.toFriendEntity(response.isFriend == false)
        friendEntity.element = friendLocalRepository.saveFriend(friend)
        if (friendEntity.element != localFriend) {
            friendListener.friendUpdated(friendEntity.element.toUserBean())
        }
    }
}
