package cc.branelin.chat.client

import cc.branelin.chat.client.ChatClientManager.mMessageManager

/**
 * Does nothing when mMessageManager is null; the caller gets no error.
 */
suspend fun reloadGroupMembers(groupId:Long){
    mMessageManager?.fetchGroupMembersFromRemote(groupId)
}
