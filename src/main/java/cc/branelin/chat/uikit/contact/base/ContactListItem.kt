/*
 * Defines the closed set of row types the contact list adapter can show: section headers, friend
 * rows with selection state, a friend count and entry rows.
 */
package cc.branelin.chat.uikit.contact.base

import cc.branelin.chat.client.data.bean.UserBean

/**
 * 联系人列表 Item 类型
 */
sealed class ContactListItem {

    /**
     * 区域标题 (A, B, C...)
     */
    data class SectionHeader(
        val letter: String
    ) : ContactListItem()

    /**
     * 好友信息
     */
    data class UiFriendBean(
        val user: UserBean,
        val firstLetter: String,
        var selected: Boolean,
        val locked: Boolean = false
    ) : ContactListItem()

    /**
     * 好友总数
     */
    data class FriendCountItem(
        val count: Int
    ) : ContactListItem()

    /**
     * Entry row; its type distinguishes the new-friend entry from the groups entry, and redCount
     * holds a count shown with it.
     */
    data class CommEntry(
        val type: CommEntryType,
        val icon: String,
        val title: String,
        val desc: String?,
        val redCount: Int
    ) : ContactListItem()

    enum class CommEntryType {
        NEW_FRIEND,
        GROUPS
    }
}
