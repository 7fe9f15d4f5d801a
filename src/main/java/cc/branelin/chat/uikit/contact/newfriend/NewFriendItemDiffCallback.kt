/*
 * Decides for the list differ which new-friend rows are the same entry and whether their shown
 * content changed.
 */
package cc.branelin.chat.uikit.contact.newfriend

import androidx.recyclerview.widget.DiffUtil

object NewFriendItemDiffCallback : DiffUtil.ItemCallback<NewFriendListItem>() {
    override fun areItemsTheSame(oldItem: NewFriendListItem, newItem: NewFriendListItem): Boolean {
        return when {
            oldItem is NewFriendListItem.UiFriendApply && newItem is NewFriendListItem.UiFriendApply -> {
                // Identity compares the beans with == rather than by id, so a bean that no longer
                // equals the old one counts as a different row.
                oldItem.friend == newItem.friend
            }
            oldItem is NewFriendListItem.SectionHeader && newItem is NewFriendListItem.SectionHeader -> {
                oldItem.time == newItem.time
            }
            else -> false
        }
    }

    override fun areContentsTheSame(oldItem: NewFriendListItem, newItem: NewFriendListItem): Boolean {
        // Use equals for comparing content
        return oldItem == newItem
    }
}
