/*
 * Wraps the friend DAO behind IFriendLocalRepository and shares one instance that is created
 * lazily. Each call reads the DAO from DBHelper's database and forwards to it. A row ID or
 * affected-row count at or below FAIL_CODE becomes a RoomDBException; otherwise the call returns
 * the input or true.
 */
package cc.branelin.chat.client.repository.impl

import cc.branelin.chat.client.db.DBHelper
import cc.branelin.chat.client.db.dao.FriendDao
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.repository.IFriendLocalRepository
import cc.branelin.chat.client.repository.exception.RoomDBException
import kotlin.LazyThreadSafetyMode

class FriendLocalRepository: BaseLocalRepository(), IFriendLocalRepository {

    /**
     * A getter rather than a stored field, so every access reads DBHelper.imDataBase again instead
     * of caching the DAO.
     */
    private val friendDao: FriendDao
        get() = DBHelper.imDataBase.friendDao

    companion object {
        /**
         * SYNCHRONIZED lazy makes concurrent first accesses build exactly one repository.
         */
        val INSTANCE: IFriendLocalRepository by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            FriendLocalRepository()
        }
    }

    override suspend fun getAllFriends(ownerId: Long): List<FriendEntity> {
        // The owner id goes in as a one-item exclusion list, so the owner's own record is left out
        // of the result.
        return friendDao.getAllFriendsExcluding(listOf(ownerId))
    }

    override suspend fun getFriendById(id: Long): FriendEntity? {
        return friendDao.getFriendById(id)
    }

    override suspend fun getFriendByInviterCode(inviterCode: String): FriendEntity? {
        return friendDao!!.getFriendByInviterCode(inviterCode)
    }

    override suspend fun saveFriend(friend: FriendEntity): FriendEntity {
        val rowID = friendDao.insertFriend(friend)

        if (rowID <= FAIL_CODE) throw RoomDBException("Insert failed, insertFriend() error: $friend")

        return friend
    }

    override suspend fun saveFriends(friends: List<FriendEntity>): List<FriendEntity> {
        val rowIDList = friendDao.insertFriends(friends)

        // An empty ID list counts as a failure, as does any single ID at or below FAIL_CODE.
        if (rowIDList.isEmpty() || rowIDList.any { it <= FAIL_CODE }) throw RoomDBException("Insert failed, insertFriends() error: $friends")

        return friends
    }

    override suspend fun updateFriend(friend: FriendEntity): Boolean {
        val rowNum = friendDao.updateFriend(friend)

        if (rowNum <= FAIL_CODE) throw RoomDBException("Insert failed, updateFriend() error: $friend")

        return true
    }

    override suspend fun updateFriends(friends: List<FriendEntity>): Boolean {
        val rowNum = friendDao.updateFriends(friends)

        // Needs at least one affected row per entity: with 3 friends and 2 rows updated, this
        // throws.
        if (rowNum < friends.size) throw RoomDBException("Update failed, updateFriends() error: $friends")

        return true
    }

    override suspend fun deleteFriend(friend: FriendEntity): Boolean {
        val rowNum = friendDao.deleteFriend(friend)
        if (rowNum <= FAIL_CODE) throw RoomDBException("Insert failed, deleteFriend() error: $friend")
        return true
    }
}
