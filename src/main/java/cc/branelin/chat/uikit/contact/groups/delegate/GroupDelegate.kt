/*
 * Renders one row per group in the group list. The delegate matches UiGroupBean positions and
 * inflates the shared entry layout. On bind it sets the title, the accessibility text, the
 * dimming, the click handler and the avatar. Taps are passed to the caller's onClick with the
 * bound item.
 */
package cc.branelin.chat.uikit.contact.groups.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.contact.groups.GroupListFragment
import cc.branelin.chat.uikit.contact.groups.GroupListItem
import cc.branelin.chat.uikit.ext.loadGroupAvatar

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

class GroupDelegate(private val fragment: GroupListFragment, private val onClick: (GroupListItem.UiGroupBean) -> Unit) :
    AdapterDelegate<List<GroupListItem>>() {
    override fun isForViewType(items: List<GroupListItem>, position: Int): Boolean {
        return items[position] is GroupListItem.UiGroupBean
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.contacts_item_comm_entry, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        items: List<GroupListItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        val item = items[position] as GroupListItem.UiGroupBean
        (holder as ViewHolder).bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val entryAvatar: ImageView = itemView.findViewById(R.id.contacts_entry_avatar)
        private val entryTitle: TextView = itemView.findViewById(R.id.contacts_entry_title)
        fun bind(item: GroupListItem.UiGroupBean) {
            // Only one status suffix is shown. Dissolved wins over quit, and quit wins over
            // banned, so dissolve=true with quit=true gives the dissolved label. Null flags fail
            // the `== true` checks and count as false.
            val statusLabel = when {
                item.group.dissolve == true -> "（已解散）"
                item.group.quit == true -> "（已退出）"
                item.group.isBanned == true -> "（已停用）"
                else -> ""
            }
            // A null name becomes empty, so the title may be just the status label.
            entryTitle.text = (item.group.showGroupName ?: "") + statusLabel
            // Joins the groupId, name and label with colons. Group 42 named Team with no status
            // gives the prefix, then ":42:Team".
            itemView.contentDescription = "群聊:${item.group.groupId}:${item.group.showGroupName ?: ""}$statusLabel"
            // Alpha is set on every bind, including back to 1f. Without this, a recycled view
            // would keep the dimming of its previous group.
            itemView.alpha = if (item.group.isGroupDisabled || item.group.isBanned == true) 0.62f else 1f
            // The listener is set again on each bind, so a recycled view reports its current item.
            itemView.setOnClickListener { onClick(item) }
            entryAvatar.loadGroupAvatar(item.group.headImage)
        }
    }
}
