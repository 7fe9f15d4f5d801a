/*
 * Persists friend rows through Room. Inserts replace any row that shares a key, and lookups work
 * by id or by inviter code.
 */
package cc.branelin.chat.client.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import cc.branelin.chat.client.db.entity.FriendEntity

@Dao
interface FriendDao {

   @Insert(onConflict = OnConflictStrategy.REPLACE)
   suspend fun insertFriend(user: FriendEntity): Long

   @Insert(onConflict = OnConflictStrategy.REPLACE)
   suspend fun insertFriends(users: List<FriendEntity>): List<Long>

   /**
    * LIMIT 1 returns just one row when several rows share the code.
    */
   @Query("SELECT * from Friend WHERE inviter_code = :inviterCode limit 1")
   suspend fun getFriendByInviterCode(inviterCode: String): FriendEntity?

   @Query("SELECT * FROM Friend WHERE id = :id")
   suspend fun getFriendById(id: Long): FriendEntity?

   @Update
   suspend fun updateFriend(user: FriendEntity): Int

   @Update
   suspend fun updateFriends(users: List<FriendEntity>): Int

   /**
    * Keeps friends whose group_id and state are above 0 and that are not blacked, deleted or
    * removed, minus excludedIds. Higher state comes first; e.g. ids 3 (state 1) and 5 (state 2)
    * with excluded [5] give [3].
    */
   @Query("select * from friend  where group_id > 0 and state > 0 and blacked = 0 and deleted = 0 and removed = 0 and id not in (:excludedIds) order by state desc, id asc")
   suspend fun getAllFriendsExcluding(excludedIds: List<Long>): List<FriendEntity>

   @Delete
   suspend fun deleteFriend(user: FriendEntity): Int
}
