/*
 * Converts a loaded friend list to local entities, saves them, and pushes the saved result as user
 * beans to friend-update listeners.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.ext.toFriendEntity
import cc.branelin.chat.client.ext.toUserBean
import cc.branelin.chat.client.repository.response.UserInfoResponse
import cc.branelin.chat.client.utils.ChatLogUtil

internal suspend fun saveLoadedFriends(list: List<UserInfoResponse>?) {
    // A null or empty list is only logged, and nothing is saved or announced.
    if (list.isNullOrEmpty()) {
        ChatLogUtil.e("ChatClientManager", "loadFriends result is null")
        return
    }
    val friends = list.map { it.toFriendEntity(false) }
    ChatLogUtil.i("ChatClientManager", "Saving friends to local storage")
    ChatClientManager.mFriendLocalRepository.saveFriends(friends)
        .also { savedFriends ->
            val beans = savedFriends.map { it.toUserBean() }
            // Listeners get what saveFriends returned, not the input list.
            ChatClientManager.friendsUpdated(beans)
        }
}
