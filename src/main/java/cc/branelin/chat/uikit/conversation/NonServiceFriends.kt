/*
 * Loads friends from local storage only and drops those flagged as service friends.
 */
package cc.branelin.chat.uikit.conversation

import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.bean.UserBean

internal suspend fun loadNonServiceFriends(): List<UserBean> {
    return ChatClientManager.getAllFriendsOnlyLocal().filter { !it.isServiceFriend }
}
