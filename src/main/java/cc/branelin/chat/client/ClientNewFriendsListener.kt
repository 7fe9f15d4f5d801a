/*
 * Notifies when a new friend application arrives, passing its details.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.bean.NewFriendApplyInfo

interface ClientNewFriendsListener {
    //有新的好友申请来到
    fun newFriendsChanged(newFriendApplyInfo: NewFriendApplyInfo)
}
