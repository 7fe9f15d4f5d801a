package cc.branelin.chat.client

import cc.branelin.chat.client.db.entity.GroupEntity

/**
 * Only the group's id is passed on.
 */
private suspend fun MessageManager.notifyGroupConversation(group: GroupEntity) {
    notifyConversationByGroup(group.id)
}
