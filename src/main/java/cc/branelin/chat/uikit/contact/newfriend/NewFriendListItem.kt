/*
 * Models the rows of the new-friend list: a time section header, or a friend application tagged
 * with its time category.
 */
package cc.branelin.chat.uikit.contact.newfriend

import cc.branelin.chat.client.data.bean.FriendApplyBean

sealed class NewFriendListItem {
    data class SectionHeader(val time: String) : NewFriendListItem()
    data class UiFriendApply(
        val friend: FriendApplyBean,
        val timeCategory: String
    ) : NewFriendListItem()
}
