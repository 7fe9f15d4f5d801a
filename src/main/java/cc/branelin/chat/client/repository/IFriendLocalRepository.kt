/*
 * Declares suspend local storage operations for friend records: lookup by id or inviter code,
 * single and batch save and update, delete, and listing.
 */
package cc.branelin.chat.client.repository

import cc.branelin.chat.client.db.entity.FriendEntity

interface IFriendLocalRepository {

    suspend fun getFriendById(id: Long): FriendEntity?

    suspend fun getFriendByInviterCode(inviterCode: String): FriendEntity?

    suspend fun saveFriend(friend: FriendEntity): FriendEntity
    suspend fun saveFriends(friends: List<FriendEntity>): List<FriendEntity>

    suspend fun updateFriend(friend: FriendEntity): Boolean
    suspend fun updateFriends(friend: List<FriendEntity>): Boolean
    suspend fun deleteFriend(friend: FriendEntity):Boolean

    /**
     * Listing is scoped by ownerId, so each owner's friends are fetched separately.
     */
    suspend fun getAllFriends(ownerId: Long): List<FriendEntity>

}
