/*
 * Stores and reads friend-application records through the FriendApplyDao of the local database,
 * turning the DAO's row ids and affected-row counts into either a RoomDBException or a Boolean
 * result. Single inserts, updates and deletes throw when the DAO reports a value at or below
 * FAIL_CODE, while the batch delete reports a shortfall by returning false. Callers reach the
 * shared instance through INSTANCE.
 */
package cc.branelin.chat.client.repository.impl

import cc.branelin.chat.client.data.FriendApplyStatus
import cc.branelin.chat.client.db.DBHelper
import cc.branelin.chat.client.db.dao.FriendApplyDao
import cc.branelin.chat.client.db.entity.FriendApplyEntity
import cc.branelin.chat.client.repository.IFriendApplyLocalRepository
import cc.branelin.chat.client.repository.exception.RoomDBException

class FriendApplyLocalRepository : BaseLocalRepository(), IFriendApplyLocalRepository {
    /**
     * A getter rather than a stored field, so each call reads DBHelper.imDataBase again and never
     * holds onto an earlier database object.
     */
    private val friendApplyDao: FriendApplyDao get() = DBHelper.imDataBase.friendApplyDao

    override suspend fun getAllFriendApplys(): List<FriendApplyEntity> {
        return friendApplyDao.getAllFriendApplys()
    }

    override suspend fun getFriendApplyById(id: Long): FriendApplyEntity? {
        return friendApplyDao.getFriendApplyById(id)
    }

    override suspend fun saveFriendApply(friend: FriendApplyEntity): FriendApplyEntity {
        val rowId = friendApplyDao.insertFriendApply(friend)
        // The same entity that was passed in is returned, not a copy read back from the database.
        if (rowId <= FAIL_CODE) {
            throw RoomDBException("Insert failed, insertFriend() error: $friend")
        }
        return friend
    }

    override suspend fun saveFriendApplys(friends: List<FriendApplyEntity>): List<FriendApplyEntity> {
        val rowIds = friendApplyDao.insertFriendApplys(friends)
        // An empty result or any failed row id counts as a failed insert
        if (rowIds.isEmpty() || rowIds.any { it <= FAIL_CODE }) {
            throw RoomDBException("Insert failed, insertFriends() error: $friends")
        }
        return friends
    }

    override suspend fun updateFriendApply(friendApply: FriendApplyEntity): Boolean {
        val count = friendApplyDao.updateFriendApply(friendApply)
        if (count <= FAIL_CODE) {
            throw RoomDBException("Insert failed, updateFriendApply() error: $friendApply")
        }
        return true
    }

    override suspend fun updateFriendApplys(friendApply: List<FriendApplyEntity>): Boolean {
        val count = friendApplyDao.updateFriendApplys(friendApply)
        // Every entity must match a row. For example, 3 entities with only 2 rows updated throws.
        // An empty list gives 0 < 0, which is false, so it returns true.
        if (count < friendApply.size) {
            throw RoomDBException("Update failed, updateFriendApplys() error: $friendApply")
        }
        return true
    }

    override suspend fun deleteFriendApply(friend: FriendApplyEntity): Boolean {
        val count = friendApplyDao.deleteFriendApply(friend)
        if (count <= FAIL_CODE) {
            throw RoomDBException("Insert failed, deleteFriend() error: $friend")
        }
        return true
    }

    /**
     * Unlike the other writes, a partial delete returns false instead of throwing.
     */
    override suspend fun deleteFriendApplys(friends: List<FriendApplyEntity>): Boolean {
        if (friends.isEmpty()) return true
        val ids = friends.map { it.id }
        val deleteCount = friendApplyDao.deleteFriendApplysByIds(ids)
        // Duplicate ids can make this false. Two entities sharing one id delete 1 row, and 1 is
        // compared against a size of 2.
        return deleteCount == friends.size
    }

    override suspend fun getLatestUncheckedApply(): FriendApplyEntity? {
        // Here "unchecked" means an application whose status code is FriendApplyStatus.WAIT.
        return friendApplyDao.getLatestUncheckedApply(FriendApplyStatus.WAIT.code)
    }

    override suspend fun getUncheckedApplyCount(): Int {
        return friendApplyDao.getUncheckedApplyCount(FriendApplyStatus.WAIT.code)
    }
    
    override suspend fun markAllAsChecked() {
        friendApplyDao.markAllAsChecked()
    }

    /**
     * 获取好友申请记录
     */
    override suspend fun getFriendApply(userId: Long, friendId: Long): FriendApplyEntity? {
        return friendApplyDao.getFriendApply(userId, friendId)
    }

    companion object {
        /**
         * The instance is created on first access, with creation synchronized so that all threads
         * share one repository.
         */
        val INSTANCE: IFriendApplyLocalRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FriendApplyLocalRepository() }
    }

}
