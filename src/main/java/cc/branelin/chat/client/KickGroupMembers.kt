/*
 * Applies a group kick locally. It flags the matching stored members as quit and saves a kick
 * notice naming the current user. It then persists the members, announces their removal and
 * reloads the group avatar.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.ext.toGroupMemberBean

/**
 * 踢出群成员
 */
internal suspend fun updateKickGroupMembersTask(
    groupId: Long, kickedUserIds: List<Long>
) {
    val groupMemberEntities =
        ChatClientManager.mGroupMemberLocalRepository.getGroupMemberByIds(groupId, kickedUserIds)
    // No notice or callback happens when none of the ids match stored members.
    if (groupMemberEntities.isEmpty()) return
    groupMemberEntities.forEach {
        it.quit = true
    }

    val userBean = ChatClientManager.mOwnerUser
    val operator: String = userBean?.nickName ?: ""
    // Five kicked members pass the first three plus true.
    val summary: String =
        ChatClientManager.formatKickGroupMessage(groupMemberEntities.take(3), groupMemberEntities.size > 3)
    ChatClientManager.saveKickGroupMessage(groupId, operator, summary)

    ChatClientManager.mGroupMemberLocalRepository.updateGroupMembers(groupMemberEntities)
    ChatClientManager.groupMemberRemoved(groupId, groupMemberEntities.map { it.toGroupMemberBean() })
    ChatClientManager.mMessageManager?.reloadGroupAvatar(groupId)
}
