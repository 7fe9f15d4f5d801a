/*
 * Reads and writes conversation rows through Room, which generates every body from the
 * annotations. A conversation can be found by its own id, by friend_id or by group_id. The detail
 * reads run inside a transaction, and the list puts the newest last_msg_time first.
 */
package cc.branelin.chat.client.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import cc.branelin.chat.client.db.data.ConversationWithDetails
import cc.branelin.chat.client.db.entity.ConversationEntity

@Dao
interface ConversationDao {

   /**
    * REPLACE deletes any row that clashes on a key and inserts this one, returning the new row id.
    */
   @Insert(onConflict = OnConflictStrategy.REPLACE)
   suspend fun insertConversation(conversation: ConversationEntity): Long

   @Insert(onConflict = OnConflictStrategy.REPLACE)
   suspend fun insertConversations(conversations: List<ConversationEntity>): List<Long>

   @Query("SELECT * FROM conversation WHERE id = :id")
   suspend fun getConversationById(id: Long): ConversationEntity?

   @Query("SELECT * FROM conversation WHERE friend_id = :friendId")
   suspend fun getConversationByFriendId(friendId: Long): ConversationEntity?

   @Query("SELECT * FROM conversation WHERE group_id = :groupId")
   suspend fun getConversationByGroupId(groupId: Long): ConversationEntity?

   @Update
   suspend fun updateConversation(conversation: ConversationEntity): Int

   @Delete
   suspend fun deleteConversation(entity: ConversationEntity): Int

   /**
    * The transaction keeps this row and whatever ConversationWithDetails loads with it in one
    * consistent read; the result is null when the id is absent.
    */
   @Transaction
   @Query("SELECT * FROM conversation WHERE id = :id")
   suspend fun getConversationWithDetails(id: Long): ConversationWithDetails?

   @Transaction
   @Query("SELECT * FROM conversation ORDER BY last_msg_time DESC")
   suspend fun getConversationsWithDetails(): List<ConversationWithDetails>

   /**
    * Changes only the hidden column and leaves the other fields as stored; returns the number of
    * rows changed, which is 0 for an unknown id.
    */
   @Query("UPDATE conversation set hidden = :isHidden where  id = :conversationId")
   suspend fun updateHiddenState(conversationId: Long, isHidden: Boolean): Int

   /**
    * Deletes by id without loading the entity first, and returns the number of rows removed.
    */
   @Query("DELETE FROM conversation where id = :conversationId")
   suspend fun deleteConversationById(conversationId: Long): Int
}
