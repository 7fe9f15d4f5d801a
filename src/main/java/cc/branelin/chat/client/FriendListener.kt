/*
 * Callbacks for one friend's record being updated or removed.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.bean.UserBean

interface FriendListener {
    fun friendUpdated(friend: UserBean)

    fun friendRemoved(friend: UserBean)
}
