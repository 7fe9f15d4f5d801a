/*
 * Declares suspend local storage operations for friend application records: lookups by user and
 * friend pair or by id, single and batch save, update and delete, full listing, and queries and a
 * bulk update around the unchecked state.
 */
package cc.branelin.chat.client.repository

import cc.branelin.chat.client.db.entity.FriendApplyEntity

interface IFriendApplyLocalRepository {

    /**
     * The pair of userId and friendId identifies the application, and the nullable result leaves
     * room for no match.
     */
    suspend fun getFriendApply(
        userId: Long,
        friendId:Long
    ): FriendApplyEntity?

    suspend fun getFriendApplyById(id: Long): FriendApplyEntity?

    suspend fun saveFriendApply(friend: FriendApplyEntity): FriendApplyEntity
    suspend fun saveFriendApplys(friends: List<FriendApplyEntity>): List<FriendApplyEntity>

    suspend fun updateFriendApply(friend: FriendApplyEntity):Boolean
    suspend fun updateFriendApplys(friend: List<FriendApplyEntity>):Boolean

    suspend fun deleteFriendApply(friend: FriendApplyEntity):Boolean

    suspend fun deleteFriendApplys(friends: List<FriendApplyEntity>):Boolean

    suspend fun getAllFriendApplys(): List<FriendApplyEntity>

    suspend fun getUncheckedApplyCount(): Int

    suspend fun getLatestUncheckedApply(): FriendApplyEntity?

    suspend fun markAllAsChecked()
}
