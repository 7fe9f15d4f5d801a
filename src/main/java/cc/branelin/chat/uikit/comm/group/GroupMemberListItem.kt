/*
 * Row types of group member lists: a member with an owner flag, an add or remove action with its
 * icon, and a selectable member with its index letter.
 */
package cc.branelin.chat.uikit.comm.group

import cc.branelin.chat.client.data.bean.GroupMemberBean

sealed class GroupMemberListItem {
    data class UiGroupMemberBriefBean(
        val groupMember: GroupMemberBean,
        val isOwner: Boolean = false
    ) : GroupMemberListItem()

    data class UiGroupMemberOpt(val icon: Int, val type: GroupMemberOptType) :
        GroupMemberListItem()

    data class UiGroupMemberSelectBean(
        val groupMember: GroupMemberBean,
        val firstLetter: String,
        var selected: Boolean
    ) : GroupMemberListItem()
}
