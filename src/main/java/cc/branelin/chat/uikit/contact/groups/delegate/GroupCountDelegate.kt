/*
 * Renders the group count row in the group list. The delegate claims only positions holding a
 * GroupCountItem, inflates the count footer layout and binds the item's count into a formatted
 * string. The adapter's delegate manager checks isForViewType before it creates or binds a holder.
 */
package cc.branelin.chat.uikit.contact.groups.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.contact.groups.GroupListFragment
import cc.branelin.chat.uikit.contact.groups.GroupListItem

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

class GroupCountDelegate(private val fragment: GroupListFragment) :
    AdapterDelegate<List<GroupListItem>>() {
    override fun isForViewType(items: List<GroupListItem>, position: Int): Boolean {
        return items[position] is GroupListItem.GroupCountItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.contacts_item_foot_count, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        items: List<GroupListItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        // The cast relies on isForViewType having matched this position. Payloads are ignored, so
        // every partial update rebinds the whole row.
        val item = items[position] as GroupListItem.GroupCountItem
        (holder as ViewHolder).bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val countTitle: TextView = itemView.findViewById(R.id.foot_tv_count)
        fun bind(item: GroupListItem.GroupCountItem) {
            // The count is passed as the format argument of contacts_group_count, so the text
            // follows that resource's wording.
            countTitle.text = countTitle.context.getString(R.string.contacts_group_count, item.count)
        }
    }
}
