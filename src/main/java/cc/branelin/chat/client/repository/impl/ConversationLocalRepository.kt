/*
 * Stores conversations in the local Room database by delegating each call to ConversationDao, and
 * callers reach it through a single lazily created INSTANCE. Reads return null or lists straight
 * from the DAO. Inserts check the returned row ids and throw RoomDBException when one looks
 * invalid; otherwise they return entities built by create from those ids. Updates return the
 * affected-row count, and deletes turn that count into a Boolean.
 */
package cc.branelin.chat.client.repository.impl

import cc.branelin.chat.client.db.DBHelper
import cc.branelin.chat.client.db.dao.ConversationDao
import cc.branelin.chat.client.db.data.ConversationWithDetails
import cc.branelin.chat.client.db.entity.ConversationEntity
import cc.branelin.chat.client.ext.create
import cc.branelin.chat.client.repository.IConversationLocalRepository
import cc.branelin.chat.client.repository.exception.RoomDBException
import kotlin.LazyThreadSafetyMode

class ConversationLocalRepository : BaseLocalRepository(), IConversationLocalRepository {
    /**
     * The getter fetches the DAO from DBHelper.imDataBase on every access instead of caching it.
     */
    private val conversationDao: ConversationDao
        get() = DBHelper.imDataBase.conversationDao

    override suspend fun getConversation(conversationId: Long): ConversationEntity? = conversationDao.getConversationById(conversationId)
    override suspend fun getConversationByFriendId(friendId: Long): ConversationEntity? = conversationDao.getConversationByFriendId(friendId)
    override suspend fun getConversationByGroupId(groupId: Long): ConversationEntity? = conversationDao.getConversationByGroupId(groupId)

    override suspend fun getConversationWithDetails(conversationId: Long): ConversationWithDetails? {
        return conversationDao.getConversationWithDetails(conversationId)
    }

    override suspend fun getAllConversations(): List<ConversationWithDetails> {
        return conversationDao.getConversationsWithDetails()
    }

    override suspend fun updateHiddenState(conversationId: Long, isHidden: Boolean) {
        conversationDao.updateHiddenState(conversationId, isHidden)
    }

    override suspend fun insertConversation(conversation: ConversationEntity): ConversationEntity {
        val success: Long = conversationDao.insertConversation(conversation)
        // A row id of 0 or below counts as a failure and throws rather than returning an entity.
        if (success <= FAIL_CODE) throw RoomDBException("Insert failed, insertConversation() error: ${conversation}")
        return conversation.create(success)
    }

    override suspend fun insertConversations(conversations: List<ConversationEntity>): List<ConversationEntity> {
        val result = conversationDao.insertConversations(conversations)
        // An empty id list also throws, so passing an empty input list raises RoomDBException.
        if (result.isEmpty() || result.any { it <= FAIL_CODE }) throw RoomDBException("Insert failed, insertConversations() error: ${conversations}")
        // Ids are paired with entities by position: for ids [5, 6], the first conversation gets 5
        // and the second gets 6.
        return conversations.zip(result) { conversation, id -> conversation.create(id) }
    }

    override suspend fun updateConversation(conversation: ConversationEntity): Int  = conversationDao.updateConversation(conversation)

    /**
     * Returns true only when the DAO reports at least one deleted row.
     */
    override suspend fun deleteConversation(conversation: ConversationEntity): Boolean = conversationDao.deleteConversation(conversation) > 0

    override suspend fun deleteConversation(conversationId: Long): Boolean = conversationDao.deleteConversationById(conversationId) > 0

    companion object {
        /**
         * Built once under a lock on first access and then shared by every caller.
         */
        val INSTANCE: IConversationLocalRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ConversationLocalRepository()
        }
    }
}
