/*
 * Tells the list differ how to pair old and new TranspondListItem entries. areItemsTheSame decides
 * identity for each subtype. areContentsTheSame is asked only about pairs that matched, and
 * decides whether the row must be rebound.
 */
package cc.branelin.chat.uikit.contact.transpond.delegate

import androidx.recyclerview.widget.DiffUtil

object TranspondItemDiffCallback : DiffUtil.ItemCallback<TranspondListItem>() {

    override fun areItemsTheSame(
        oldItem: TranspondListItem,
        newItem: TranspondListItem
    ): Boolean {
        // Items of different subtypes never match. Friends match by id, groups by groupId and
        // section headers by letter. Conversations compare the whole conversation object with ==.
        // Comm entries compare every listed field, so any change among them is handled as a
        // removal plus an insertion rather than an update.
        return when {
            oldItem is TranspondListItem.UiConverationBean && newItem is TranspondListItem.UiConverationBean ->
                oldItem.conversation == newItem.conversation
            oldItem is TranspondListItem.UiFriendBean && newItem is TranspondListItem.UiFriendBean ->
                oldItem.friend.id == newItem.friend.id
            oldItem is TranspondListItem.UiGroupBean && newItem is TranspondListItem.UiGroupBean ->
                oldItem.group.groupId == newItem.group.groupId
            oldItem is TranspondListItem.SectionHeader && newItem is TranspondListItem.SectionHeader ->
                oldItem.letter == newItem.letter
            oldItem is TranspondListItem.TranspondCommEntry && newItem is TranspondListItem.TranspondCommEntry ->
                oldItem.type == newItem.type &&
                        oldItem.icon == newItem.icon &&
                        oldItem.title == newItem.title &&
                        oldItem.desc == newItem.desc &&
                        oldItem.redCount == newItem.redCount

            else -> false
        }
    }

    /**
     * Example: a friend keeps the same id but its new bean is not == the old one. The row stays in
     * place and is rebound.
     */
    override fun areContentsTheSame(
        oldItem: TranspondListItem,
        newItem: TranspondListItem
    ): Boolean = oldItem == newItem
}
