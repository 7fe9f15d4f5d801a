/*
 * Only reads: returns the conversation stored locally for a friend id, possibly null.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.db.entity.ConversationEntity

/**
 * 查询好友对应的会话
 */
suspend fun ChatClientManager.clearLastMessageFromConversationByFriend(friendId: Long): ConversationEntity? {
    return mConversationLocalRepository.getConversationByFriendId(friendId)
}
