/*
 * Persists group rows through Room. Inserts replace on a key clash, and the full list sorts by
 * isChecked, then by id descending.
 */
package cc.branelin.chat.client.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import cc.branelin.chat.client.db.entity.GroupEntity

@Dao
interface GroupDao {

   @Insert(onConflict = OnConflictStrategy.REPLACE)
   suspend fun insertGroup(groupEntity: GroupEntity): Long

   @Insert(onConflict = OnConflictStrategy.REPLACE)
   suspend fun insertGroups(users: List<GroupEntity>): List<Long>

   @Query("SELECT * FROM `group` WHERE id = :id")
   suspend fun getGroupById(id: Long): GroupEntity?

   @Query("SELECT * FROM `group` order by isChecked,id desc")
   suspend fun getAllGroups(): List<GroupEntity>

   /**
    * Passing false returns the rows whose dissolve flag is false, with the highest id first.
    */
   @Query("SELECT * FROM `group` where dissolve=:dissolve order by id desc")
   suspend fun getGroupsByDissolve(dissolve: Boolean): List<GroupEntity>

   /**
    * Matches by primary key and returns the number of rows changed, which is 0 when the group is
    * not stored.
    */
   @Update
   suspend fun updateGroup(user: GroupEntity): Int

   @Update
   suspend fun updateGroups(users: List<GroupEntity>): Int

}
