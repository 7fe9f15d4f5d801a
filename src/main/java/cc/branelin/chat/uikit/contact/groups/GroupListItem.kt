/*
 * Defines the two row kinds of the group list, a wrapped GroupBean and a trailing total count,
 * plus an extension that wraps a GroupBean.
 */
package cc.branelin.chat.uikit.contact.groups

import cc.branelin.chat.client.data.bean.GroupBean

sealed class GroupListItem {
    data class UiGroupBean(
        val group: GroupBean,
    ): GroupListItem()

    data class GroupCountItem(
        val count: Int
    ): GroupListItem()
}

fun GroupBean.toUiGroupBean(): GroupListItem.UiGroupBean = GroupListItem.UiGroupBean(this)
