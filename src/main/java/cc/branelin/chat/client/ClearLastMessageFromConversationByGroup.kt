/*
 * Only reads: returns the conversation stored locally for a group id, possibly null.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.db.entity.ConversationEntity

/**
 * 查询群聊对应的会话
 */
suspend fun ChatClientManager.clearLastMessageFromConversationByGroup(groupId: Long): ConversationEntity? {
    return mConversationLocalRepository.getConversationByGroupId(groupId)
}
