/*
 * Tells the list differ which group-list rows are the same item and whether their contents
 * changed.
 */
package cc.branelin.chat.uikit.contact.groups

import androidx.recyclerview.widget.DiffUtil

object GroupListItemDiffCallback : DiffUtil.ItemCallback<GroupListItem>() {
    override fun areItemsTheSame(
        oldItem: GroupListItem,
        newItem: GroupListItem
    ): Boolean {
        // Group rows match when their GroupBean values are equal and count rows match only on
        // count, so a count going from 3 to 4 is treated as a new row. Rows of different kinds
        // never match.
        return if (oldItem is GroupListItem.UiGroupBean && newItem is GroupListItem.UiGroupBean) {
            oldItem.group == newItem.group
        } else if (oldItem is GroupListItem.GroupCountItem && newItem is GroupListItem.GroupCountItem) {
            oldItem.count == newItem.count
        } else {
            false
        }
    }

    override fun areContentsTheSame(
        oldItem: GroupListItem,
        newItem: GroupListItem
    ): Boolean {
        // Data class equality compares every property of the two rows.
        return oldItem == newItem
    }
}
