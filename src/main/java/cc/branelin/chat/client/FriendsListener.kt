/*
 * Batch counterpart for many friends at once, passing lists of updated or removed users.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.bean.UserBean

interface FriendsListener {
    fun friendsUpdated(friends: List<UserBean>)

    fun friendsRemoved(friends: List<UserBean>)
}
