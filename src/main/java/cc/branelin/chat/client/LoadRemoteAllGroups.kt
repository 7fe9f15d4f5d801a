/*
 * Fetches every group from the remote repository and saves them locally. Listeners are notified
 * only about saved groups marked dissolved or quit. API failures go to the shared failure handler.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.ext.toGroupEntity
import cc.branelin.chat.client.repository.ApiResult

internal suspend fun loadRemoteAllGroupsTask() {
    when (val r = ChatClientManager.mGroupRemoteRepository.getAllGroups()) {
        is ApiResult.Failure -> ChatClientManager.handleApiFailure(r)
        is ApiResult.Success -> {
            val data = r.data
            // A null or empty remote list ends the task without touching local storage or
            // notifying anyone.
            if (data.isNullOrEmpty()) return
            val groups = data.map { it.toGroupEntity() }
            // Only dissolved or quit groups are reported as updated
            ChatClientManager.mGroupLocalRepository.saveGroups(groups).filter { it.dissolve == true || it.quit == true }.also {
                // No notification is sent when no saved group is dissolved or quit.
                if (it.isNotEmpty()) {
                    ChatClientManager.notifyGroupUpdate(it)
                }
            }
        }
    }
}
