/*
 * Room access to group member rows, which lookups address by group_id and user_id. Filtered member
 * lists sort by role descending and break ties by id ascending. The two capped
 * getGroupMembersByGroupId overloads are the exception: they break ties by id descending.
 */
package cc.branelin.chat.client.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import cc.branelin.chat.client.db.entity.GroupMemberEntity

@Dao
interface GroupMembersDao {

   /**
    * REPLACE swaps out a row that clashes on a key and returns the new row id.
    */
   @Insert(onConflict = OnConflictStrategy.REPLACE)
   suspend fun insertGroupMember(groupMemberEntity: GroupMemberEntity): Long

   @Insert(onConflict = OnConflictStrategy.REPLACE)
   suspend fun insertGroupMembers(groupMemberEntitys: List<GroupMemberEntity>): List<Long>

   @Update
   suspend fun updateGroupMember(groupMemberEntity: GroupMemberEntity): Int

   @Update
   suspend fun updateGroupMembers(groupMemberEntitys: List<GroupMemberEntity>): Int

   /**
    * Both ids must match; the result is null when the user is not stored as a member of that
    * group.
    */
   @Query("SELECT * FROM GroupMember WHERE group_id = :groupId and user_id = :userId")
   suspend fun getGroupMemberById(groupId: Long,userId: Long): GroupMemberEntity?

   @Query("SELECT * FROM GroupMember order by id desc")
   suspend fun getAllGroupMembers(): List<GroupMemberEntity>

   /**
    * Returns only the user ids, in the same role-then-id order as
    * getGroupMembersByGroupId(groupId).
    */
   @Query("select user_id from groupMember where group_id = :groupId order by role desc,id asc")
   suspend fun getGroupMemberUserIds(groupId: Long): List<Long>

   @Query("select * from groupMember where group_id = :groupId order by role desc,id asc")
   suspend fun getGroupMembersByGroupId(groupId: Long): List<GroupMemberEntity>

   /**
    * Counts the stored rows for the group, and returns 0 when there are none.
    */
   @Query("SELECT COUNT(*) FROM groupMember WHERE group_id = :groupId")
   suspend fun getGroupMemberCount(groupId: Long): Int

   @Query("DELETE FROM group_members WHERE group_id = :groupId")
   suspend fun deleteGroupMembersByGroupId(groupId: Long)

   @Query("select * from groupMember where user_id in (:userIds) and group_id = :groupId order by role desc,id asc")
   suspend fun getGroupMembersByIds(groupId: Long,userIds: List<Long>): List<GroupMemberEntity>

   /**
    * Drops the listed user ids first, then caps the result at 1000 rows.
    */
   @Query("select * from groupMember where group_id = :groupId and user_id not in (:excludedUserIds) order by role desc,id desc LIMIT 1000")
   suspend fun getGroupMembersByGroupId(groupId: Long, excludedUserIds: List<Long>): List<GroupMemberEntity>

   /**
    * maxCount caps the rows; e.g. 5 returns the five members with the highest role, newer id first
    * among equal roles. SQLite treats a negative value as no limit.
    */
   @Query("select * from groupMember where group_id = :groupId order by role desc,id desc LIMIT :maxCount")
   suspend fun getGroupMembersByGroupId(groupId: Long,maxCount: Int): List<GroupMemberEntity>

   @Query("select * from groupMember where user_id = :userId order by role desc,id asc")
   suspend fun getGroupMembersByUserId(userId: Long): List<GroupMemberEntity>

}
