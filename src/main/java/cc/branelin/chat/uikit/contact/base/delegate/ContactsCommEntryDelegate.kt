package cc.branelin.chat.uikit.contact.base.delegate

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.contact.base.ContactListItem

import com.allenliu.badgeview.BadgeFactory
import com.allenliu.badgeview.BadgeView
import com.branelin.base.ext.loadUserAvatar
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

/**
 * 通讯录入口代理
 */
class ContactsCommEntryDelegate(private val onClick: (ContactListItem.CommEntry) -> Unit) :
    AdapterDelegate<List<ContactListItem>>() {

    /**
     * Badges are kept per entry type, not per view holder, and the map is shared by every holder
     * this delegate creates.
     */
    private val badgeViewMap = mutableMapOf<ContactListItem.CommEntryType, BadgeView>()

    override fun isForViewType(items: List<ContactListItem>, position: Int): Boolean {
        return items[position] is ContactListItem.CommEntry
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.contacts_item_comm_entry, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        items: List<ContactListItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val data = items[position] as ContactListItem.CommEntry
        (holder as ViewHolder).bind(data)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val entryAvatar: ImageView = itemView.findViewById(R.id.contacts_entry_avatar)
        private val entryTitle: TextView = itemView.findViewById(R.id.contacts_entry_title)
        private val entryDesc: TextView = itemView.findViewById(R.id.contacts_entry_desc)
        private val entryRedNote: TextView = itemView.findViewById(R.id.contacts_entry_redNote)

        fun bind(item: ContactListItem.CommEntry) {
            entryTitle.text = item.title
            itemView.contentDescription = "通讯录入口:${item.type.name}"
            // A null or empty description hides the view and clears its text, so a recycled row
            // cannot keep an older one.
            if (item.desc.isNullOrEmpty()) {
                entryDesc.visibility = View.GONE
                entryDesc.text = ""
            } else {
                entryDesc.visibility = View.VISIBLE
                entryDesc.text = item.desc
            }
            itemView.setOnClickListener {
                onClick.invoke(item)
            }
            entryAvatar.loadUserAvatar(item.icon)
            // The red note stays visible and serves as the anchor the badge is bound to.
            entryRedNote.visibility = View.VISIBLE
            if (item.redCount > 0) {
                // Any badge for this type is unbound before a new one is made, so repeated binds
                // do not stack badges.
                badgeViewMap[item.type]?.unbind()
                val badgeView = BadgeFactory.create(itemView.context)
                    .setTextColor(Color.WHITE).setWidthAndHeight(16, 16)
                    .setBadgeBackground(Color.RED)
                    .setTextSize(8)
                    .setBadgeGravity(Gravity.END or Gravity.TOP)
                    .setBadgeCount(item.redCount)
                    .setShape(1)
                    .setSpace(4, 2)
                    .bind(entryRedNote)
                badgeViewMap[item.type] = badgeView
            } else {
                // A count of zero or less drops the badge and its map entry.
                badgeViewMap[item.type]?.unbind()
                badgeViewMap.remove(item.type)
            }
        }
    }
}
