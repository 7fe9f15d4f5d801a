/*
 * Reads and writes group member rows in the local Room database through a shared singleton that
 * implements IGroupMemberLocalRepository. Every method passes its work to the group members DAO,
 * which it looks up from DBHelper on each use. Single saves and updates check the DAO's result and
 * throw on failure. The batch versions repeat the single call for each member, so one failure
 * stops the whole batch.
 */
package cc.branelin.chat.client.repository.impl

import cc.branelin.chat.client.db.DBHelper
import cc.branelin.chat.client.db.entity.GroupMemberEntity
import cc.branelin.chat.client.repository.IGroupMemberLocalRepository
import cc.branelin.chat.client.repository.exception.RoomDBException
import kotlin.LazyThreadSafetyMode

class GroupMemberLocalRepository private constructor() : BaseLocalRepository(), IGroupMemberLocalRepository {

    companion object {
        /**
         * The private constructor makes this lazy, lock-guarded value the only instance, and
         * callers see it only through the interface type.
         */
        val INSTANCE: IGroupMemberLocalRepository by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            GroupMemberLocalRepository()
        }
    }

    /**
     * This is a getter, so DBHelper.imDataBase is read again on every access instead of the DAO
     * being cached.
     */
    private val groupMembersDao get() =  DBHelper.imDataBase.groupMembersDao

    override suspend fun saveGroupMember(groupMember: GroupMemberEntity): GroupMemberEntity {
        val result = groupMembersDao.insertGroupMember(groupMember)
        // The insert result is checked against FAIL_CODE from the base class, and any value at or
        // below it raises RoomDBException with the entity's text.
        if (result <= FAIL_CODE) {
            throw RoomDBException("Insert failed, saveGroupMember() error: $groupMember")
        }
        return groupMember
    }

    override suspend fun saveGroupMembers(groupMembers: List<GroupMemberEntity>): List<GroupMemberEntity> {
        // Members are saved one at a time in input order. An exception stops the loop and returns
        // no list, and an empty input returns an empty list.
        val list = arrayListOf<GroupMemberEntity>()
        groupMembers.forEach { groupMember ->
            list.add(saveGroupMember(groupMember))
        }
        return list
    }

    override suspend fun updateGroupMember(groupMember: GroupMemberEntity): GroupMemberEntity {
        val iResult = groupMembersDao.updateGroupMember(groupMember)
        // A count of zero means no row was updated, and that case throws a plain Exception rather
        // than RoomDBException.
        if (iResult > 0) {
            return groupMember
        } else {
            throw Exception("Failed to update group member.")
        }
    }

    override suspend fun updateGroupMembers(groupMembers: List<GroupMemberEntity>): List<GroupMemberEntity> {
        // This works like saveGroupMembers: the first failing update stops the loop and its
        // exception reaches the caller.
        val list = arrayListOf<GroupMemberEntity>()
        groupMembers.forEach { groupMember ->
            list.add(updateGroupMember(groupMember))
        }
        return list
    }

    override suspend fun getGroupMemberByIds(groupId: Long, userIds: List<Long>): List<GroupMemberEntity> {
        return groupMembersDao.getGroupMembersByIds(groupId, userIds)
    }

    override suspend fun getGroupMemberById(groupId: Long, userId: Long): GroupMemberEntity? {
        return groupMembersDao.getGroupMemberById(groupId, userId)
    }

    override suspend fun getGroupMembersByGroupId(groupId: Long): List<GroupMemberEntity> {
        return groupMembersDao.getGroupMembersByGroupId(groupId)
    }

    override suspend fun getGroupMembersByUserId(userId: Long): List<GroupMemberEntity> {
        return groupMembersDao.getGroupMembersByUserId(userId)
    }

    /**
     * This overload differs from the list-based one only by its Int parameter, which sets the row
     * limit passed to the DAO.
     */
    override suspend fun getGroupMembersByGroupId(groupId: Long, maxCount: Int): List<GroupMemberEntity> {
        return groupMembersDao.getGroupMembersByGroupId(groupId,maxCount)
    }

    override suspend fun getGroupMembersByGroupId(groupId: Long, excludedUserIds: List<Long>): List<GroupMemberEntity> {
        return groupMembersDao.getGroupMembersByGroupId(groupId,excludedUserIds)
    }


    override suspend fun getGroupMemberIdsByGroupId(groupId: Long): List<Long> {
        return groupMembersDao.getGroupMemberUserIds(groupId)
    }

    override suspend fun getGroupMemberCount(groupId: Long): Int {
        return groupMembersDao.getGroupMemberCount(groupId)
    }

    /**
     * Nothing is returned, and the delete result is not checked.
     */
    override suspend fun deleteGroupMemberByGroupId(groupId: Long) {
        groupMembersDao.deleteGroupMembersByGroupId(groupId)
    }




}
