/*
 * Saves fetched group members locally and splits the saved rows by their quit flag into updated
 * and removed sets. The members listener is told about each set that is not empty. The saved rows
 * go back through the Ref holder.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.db.entity.GroupMemberEntity
import cc.branelin.chat.client.ext.toGroupMemberBean
import cc.branelin.chat.client.ext.toGroupMembersEntity
import cc.branelin.chat.client.repository.response.GroupMemberInfoResponse
import cc.branelin.chat.client.utils.ChatLogUtil
import kotlin.jvm.internal.Ref

private suspend fun MessageManager.handleGroupMembersResponse(
    groupId: Long,
    groupMembers: Ref.ObjectRef<List<GroupMemberEntity>>,
    list: List<GroupMemberInfoResponse>?
) {
    // A null or empty list leaves the Ref holding whatever value the caller put in it.
    if (list == null || list.isEmpty()) {
        ChatLogUtil.e("MessageManager", "groupRemoteRepository.getGroupMembers($groupId) result is null or empty")
    } else {
        val members = list.map { it.toGroupMembersEntity(groupId) }
        val saved = groupMemberLocalRepository.saveGroupMembers(members)
        // A row whose quit is null falls into neither set, because both filters compare against an
        // exact Boolean.
        val updatedMembers = saved.filter { it.quit == false }.map { it.toGroupMemberBean() }
        val removedMembers = saved.filter { it.quit == true }.map { it.toGroupMemberBean() }
        if (updatedMembers.isNotEmpty()) {
            groupMembersListener.groupMemberUpdated(groupId, updatedMembers)
            generatorGroupAvatarAsync(groupId, updatedMembers)
        }
        if (removedMembers.isNotEmpty()) {
            groupMembersListener.groupMemberRemoved(groupId, removedMembers)
        }
        groupMembers.element = saved
    }
}
