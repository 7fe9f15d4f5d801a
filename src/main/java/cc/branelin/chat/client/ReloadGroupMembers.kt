/*
 * Asks the message manager to refetch one group's members remotely, and does nothing while that
 * manager is null.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.ChatClientManager.mMessageManager

internal suspend fun ChatClientManager.reloadGroupMembersTask(groupId:Long){
    mMessageManager?.fetchGroupMembersFromRemote(groupId)
}
