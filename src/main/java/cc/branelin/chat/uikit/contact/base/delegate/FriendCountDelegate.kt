/*
 * Shows a footer row with the total friend count, formatted through the contacts_friend_count
 * string resource. The adapter routes FriendCountItem positions here, onCreateViewHolder inflates
 * the footer layout, and onBindViewHolder casts the item and writes the count into the text view.
 */
package cc.branelin.chat.uikit.contact.base.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.contact.base.ContactListItem

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

/**
 * 好友总数 item
 */
class FriendCountDelegate : AdapterDelegate<List<ContactListItem>>() {

    override fun isForViewType(items: List<ContactListItem>, position: Int): Boolean {
        return items[position] is ContactListItem.FriendCountItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.contacts_item_foot_count, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        items: List<ContactListItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The cast relies on isForViewType having claimed this position.
        val data = items[position] as ContactListItem.FriendCountItem
        (holder as ViewHolder).bind(data)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val countTitle: TextView = itemView.findViewById(R.id.foot_tv_count)

        fun bind(item: ContactListItem.FriendCountItem) {
            // The count is passed as the format argument of the string resource, so the resource's
            // placeholder decides how the number reads.
            countTitle.text = countTitle.context.getString(R.string.contacts_friend_count, item.count)
        }
    }
}
