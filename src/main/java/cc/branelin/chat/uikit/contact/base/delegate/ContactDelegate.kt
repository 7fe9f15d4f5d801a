/*
 * Renders each friend entry of the contact list as a row with nickname and avatar, and reports
 * taps to the onClick callback given at construction. The adapter asks isForViewType for each
 * position, and this delegate claims UiFriendBean items. onCreateViewHolder inflates the shared
 * entry layout once per holder, and onBindViewHolder casts the item and holder and fills the row.
 * Payloads are ignored, so every bind redraws the whole row.
 */
package cc.branelin.chat.uikit.contact.base.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.contact.base.ContactListItem

import com.branelin.base.ext.loadUserAvatar
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

/**
 * 通讯录视图代理；
 */
class ContactDelegate(private val onClick: (ContactListItem.UiFriendBean) -> Unit) :
    AdapterDelegate<List<ContactListItem>>() {

    override fun isForViewType(items: List<ContactListItem>, position: Int): Boolean {
        return items[position] is ContactListItem.UiFriendBean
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
        // The cast relies on the adapter binding only positions for which isForViewType returned
        // true. Any other item type would throw ClassCastException.
        val data = items[position] as ContactListItem.UiFriendBean
        (holder as ViewHolder).bind(data)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val entryAvatar: ImageView = itemView.findViewById(R.id.contacts_entry_avatar)
        private val entryTitle: TextView = itemView.findViewById(R.id.contacts_entry_title)
        private val entryDesc: TextView = itemView.findViewById(R.id.contacts_entry_desc)
        private val entryRedNote: TextView = itemView.findViewById(R.id.contacts_entry_redNote)

        fun bind(item: ContactListItem.UiFriendBean) {
            entryTitle.text = item.user.nickName
            // The entry layout also holds a red note and a description. Friend rows never show
            // them, so both are hidden on every bind.
            entryRedNote.visibility = View.GONE
            entryDesc.visibility = View.GONE

            // The listener is replaced on each bind, so a recycled row reports the item it
            // currently shows rather than an earlier one.
            itemView.setOnClickListener {
                onClick.invoke(item)
            }
            entryAvatar.loadUserAvatar(item.user.headImage)
        }
    }
}
