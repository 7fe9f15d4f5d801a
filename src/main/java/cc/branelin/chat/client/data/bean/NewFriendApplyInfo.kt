/*
 * Pairs a possibly null latest friend application with a count of unchecked ones.
 */
package cc.branelin.chat.client.data.bean

import cc.branelin.chat.client.BaseData

data class NewFriendApplyInfo(
    val latest: FriendApplyBean?,
    val unCheckedCount: Int
) : BaseData()
