/*
 * Converts a loaded group list to local entities and saves them, without notifying anyone.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.ext.toGroupEntity
import cc.branelin.chat.client.repository.response.GroupInfoResponse
import cc.branelin.chat.client.utils.ChatLogUtil

internal suspend fun saveLoadedGroups(list: List<GroupInfoResponse>?) {
    // A null or empty list is logged as an error and nothing is saved.
    if (list.isNullOrEmpty()) {
        ChatLogUtil.e("ChatClientManager", "loadGroups result is null")
        return
    }
    val groups = list.map { it.toGroupEntity() }
    ChatLogUtil.i("ChatClientManager", "Saving groups to local storage")
    ChatClientManager.mGroupLocalRepository.saveGroups(groups)
}
