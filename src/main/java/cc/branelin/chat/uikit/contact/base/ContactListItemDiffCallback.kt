/*
 * Tells the contact list's DiffUtil how to match rows between two lists of ContactListItem.
 * Friends match by user id and section headers by letter. Communication entries match only when
 * every shown field is equal, so any change there replaces the row instead of updating it. Matched
 * rows are then compared by equality, and a friend row that differs only in its selected flag gets
 * a selection payload for a partial rebind.
 */
package cc.branelin.chat.uikit.contact.base

import androidx.recyclerview.widget.DiffUtil

object ContactListItemDiffCallback : DiffUtil.ItemCallback<ContactListItem>() {

    override fun areItemsTheSame(oldItem: ContactListItem, newItem: ContactListItem): Boolean {
        if (oldItem is ContactListItem.UiFriendBean && newItem is ContactListItem.UiFriendBean) {
            return oldItem.user.userId == newItem.user.userId
        }
        if (oldItem is ContactListItem.SectionHeader && newItem is ContactListItem.SectionHeader) {
            return oldItem.letter == newItem.letter
        }

        if (oldItem is ContactListItem.CommEntry && newItem is ContactListItem.CommEntry) {
            return oldItem.type == newItem.type &&
                    oldItem.icon == newItem.icon &&
                    oldItem.title == newItem.title &&
                    oldItem.desc == newItem.desc &&
                    oldItem.redCount == newItem.redCount
        }

        // Any other pair matches when both items are the same subclass; items of different
        // subclasses never match.
        return oldItem.javaClass == newItem.javaClass
    }

    override fun areContentsTheSame(oldItem: ContactListItem, newItem: ContactListItem): Boolean = oldItem == newItem

    // Only a change of the selection state yields a partial-update payload
    override fun getChangePayload(oldItem: ContactListItem, newItem: ContactListItem): Any? {
        return if (oldItem is ContactListItem.UiFriendBean && newItem is ContactListItem.UiFriendBean) {
            if (oldItem.user == newItem.user &&
                oldItem.firstLetter == newItem.firstLetter &&
                oldItem.locked == newItem.locked &&
                oldItem.selected != newItem.selected
            ) {
                ContactSelectionPayload
            } else {
                null
            }
        } else {
            null
        }
    }
}
