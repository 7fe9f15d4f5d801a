/*
 * Declares suspend local storage operations for group membership rows, addressed by the pair of
 * group id and user id, with counting, per-group deletion, single and batch save and update, and
 * several per-group listings.
 */
package cc.branelin.chat.client.repository

import cc.branelin.chat.client.db.entity.GroupMemberEntity

interface IGroupMemberLocalRepository {
    suspend fun getGroupMemberById(groupId: Long, userId: Long): GroupMemberEntity?
    suspend fun getGroupMemberByIds(groupId: Long, userIds: List<Long>): List<GroupMemberEntity>
    suspend fun getGroupMemberCount(groupId: Long): Int

    suspend fun deleteGroupMemberByGroupId(groupId: Long)

    suspend fun saveGroupMember(groupMember: GroupMemberEntity): GroupMemberEntity

    suspend fun saveGroupMembers(groupMembers: List<GroupMemberEntity>): List<GroupMemberEntity>
    suspend fun updateGroupMember(groupMember: GroupMemberEntity):GroupMemberEntity

    suspend fun updateGroupMembers(groupMembers: List<GroupMemberEntity>):List<GroupMemberEntity>

    suspend fun getGroupMembersByUserId(userId: Long): List<GroupMemberEntity>

    /**
     * These overloads differ only by the second parameter: a maxCount limit, a list of user ids to
     * exclude, or none.
     */
    suspend fun getGroupMembersByGroupId(groupId: Long,maxCount:Int): List<GroupMemberEntity>

    suspend fun getGroupMembersByGroupId(groupId: Long,excludedUserIds:List<Long>): List<GroupMemberEntity>

    suspend fun getGroupMembersByGroupId(groupId: Long): List<GroupMemberEntity>


    /**
     * Returns just the member ids rather than full entities.
     */
    suspend fun getGroupMemberIdsByGroupId(groupId: Long): List<Long>

}
