/*
 * Defines the local storage contract for conversations. Every method is a suspend function, so
 * callers must run it in a coroutine. Inserts return entities, updates return an Int, and deletes
 * report success as a Boolean. Lookups by conversation, friend or group id return null when
 * nothing matches.
 */
package cc.branelin.chat.client.repository

import cc.branelin.chat.client.db.data.ConversationWithDetails
import cc.branelin.chat.client.db.entity.ConversationEntity

interface IConversationLocalRepository {

    suspend fun insertConversation(conversation: ConversationEntity):ConversationEntity

    suspend fun insertConversations(conversations: List<ConversationEntity>):List<ConversationEntity>

    suspend fun updateConversation(conversation: ConversationEntity):Int


    /**
     * 设置隐藏状态
     */
    suspend fun updateHiddenState(conversationId: Long, isHidden: Boolean)

    /**
     * There are two overloads for deleting by entity or by id. Both report the outcome as a
     * Boolean rather than throwing.
     */
    suspend fun deleteConversation(conversation: ConversationEntity):Boolean

    suspend fun deleteConversation(conversationId: Long):Boolean

    suspend fun getConversation(conversationId: Long): ConversationEntity?

    suspend fun getConversationWithDetails(conversationId: Long): ConversationWithDetails?

    suspend fun getConversationByFriendId(friendId: Long): ConversationEntity?

    suspend fun getConversationByGroupId(groupId: Long): ConversationEntity?

    suspend fun getAllConversations(): List<ConversationWithDetails>
}
