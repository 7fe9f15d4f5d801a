/*
 * Stores and queries friend applications in Room, with isChecked used as a status column. The full
 * list sorts by isChecked ascending, then by target_id and id descending. markAllAsChecked sets
 * every row that is not yet 2 to 2, so afterwards a count or latest query with status 2 finds
 * nothing.
 */
package cc.branelin.chat.client.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import cc.branelin.chat.client.db.entity.FriendApplyEntity

@Dao
interface FriendApplyDao {

   /**
    * On a key clash the old row is replaced, and the call returns the row id.
    */
   @Insert(onConflict = OnConflictStrategy.REPLACE)
   suspend fun insertFriendApply(user: FriendApplyEntity): Long

   @Insert(onConflict = OnConflictStrategy.REPLACE)
   suspend fun insertFriendApplys(users: List<FriendApplyEntity>): List<Long>

   @Query("SELECT * FROM friendApply WHERE id = :id")
   suspend fun getFriendApplyById(id: Long): FriendApplyEntity?

   @Query("SELECT * FROM friendApply WHERE target_id = :userId and friend_id = :friendId")
   suspend fun getFriendApply(userId: Long,friendId:Long): FriendApplyEntity?

   @Query("SELECT * FROM friendApply order by isChecked,target_id desc,id desc")
   suspend fun getAllFriendApplys(): List<FriendApplyEntity>

    @Update
   suspend fun updateFriendApply(user: FriendApplyEntity): Int

   @Update
   suspend fun updateFriendApplys(users: List<FriendApplyEntity>): Int

   @Delete
   suspend fun deleteFriendApply(user: FriendApplyEntity): Int

   /**
    * Counts the rows whose isChecked differs from status; e.g. rows holding 0, 1 and 2 give a
    * count of 2 for status 2.
    */
   @Transaction
   @Query("SELECT COUNT(*) FROM friendApply WHERE isChecked != :status")
   suspend fun getUncheckedApplyCount(status: Int): Int

   /**
    * Ordered by id descending, so this returns the highest-id apply not in status, or null when
    * there is none.
    */
   @Query("SELECT * FROM friendApply WHERE isChecked != :status ORDER BY id DESC LIMIT 1")
   suspend fun getLatestUncheckedApply(status: Int): FriendApplyEntity?

    @Query("UPDATE friendApply SET isChecked = 2 WHERE isChecked != 2")
    suspend fun markAllAsChecked()

    /**
     * Deletes every row whose id is in ids and returns how many went; ids that are not in the
     * table are ignored.
     */
    @Query("DELETE FROM friendApply where id in(:ids)")
    suspend fun deleteFriendApplysByIds(ids: List<Long>): Int
}
