/*
 * Batch callbacks for friend applications updated or removed, each delivering a whole list.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.bean.FriendApplyBean

interface FriendApplyListener {
    fun friendApplyUpdated(friendApplys: List<FriendApplyBean>)

    fun friendApplyRemoved(friendApplys: List<FriendApplyBean>)
}
