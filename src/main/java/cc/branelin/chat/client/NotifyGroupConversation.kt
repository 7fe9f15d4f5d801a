/*
 * Refreshes the conversation tied to the given group, using its id.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.db.entity.GroupEntity

internal suspend fun MessageManager.generatorGroupAvatarUpdate(group: GroupEntity) {
    notifyConversationByGroup(group.id)
}
