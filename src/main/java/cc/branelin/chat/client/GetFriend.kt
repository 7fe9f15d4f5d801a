package cc.branelin.chat.client

import cc.branelin.chat.client.db.entity.FriendEntity

/**
 * 查询存储在服务器端的好友信息
 */
suspend fun ChatClientManager.getFriend(friend: FriendEntity) {
    // The friend's id and the entity itself are passed on; nothing happens when mMessageManager is
    // null.
    mMessageManager?.fetchFriendFromRemote(friend.id, friend)
}
