/*
 * Tells the list differ which group member rows are the same item and whether their contents
 * changed. Contents compare by data class equality.
 */
package cc.branelin.chat.uikit.comm.group

import androidx.recyclerview.widget.DiffUtil
import cc.branelin.chat.uikit.comm.group.GroupMemberListItem.UiGroupMemberBriefBean
import cc.branelin.chat.uikit.comm.group.GroupMemberListItem.UiGroupMemberOpt

object GroupMemberItemDiffCallback :
    DiffUtil.ItemCallback<GroupMemberListItem>() {
    override fun areItemsTheSame(
        oldItem: GroupMemberListItem,
        newItem: GroupMemberListItem
    ): Boolean =
        when {
            // Member rows match by equal groupMember. Option rows match by icon alone, so two
            // options with the same icon count as one item. Select rows and mixed types never
            // match.
            oldItem is UiGroupMemberBriefBean && newItem is UiGroupMemberBriefBean -> oldItem.groupMember == newItem.groupMember
            else -> oldItem is UiGroupMemberOpt && newItem is UiGroupMemberOpt && oldItem.icon == newItem.icon
        }

    override fun areContentsTheSame(
        oldItem: GroupMemberListItem,
        newItem: GroupMemberListItem
    ): Boolean = oldItem == newItem

}
