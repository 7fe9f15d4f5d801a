/*
 * Renders friend entries with a checkbox for picking contacts. Each change of selection goes to an
 * ItemSelectListener as a copy of the item carrying the new selected flag. The adapter routes
 * positions here through isForViewType, and onCreateViewHolder inflates the select layout once per
 * holder. On bind, the delegate does a full bind, or redraws only the checkbox when the
 * ContactSelectionPayload marker is among the payloads. The delegate holds no selection state of
 * its own: the checkbox always shows item.selected from the list being bound.
 */
package cc.branelin.chat.uikit.contact.base.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.contact.base.ContactListItem
import cc.branelin.chat.uikit.contact.base.ContactSelectionPayload

import com.branelin.base.ext.loadUserAvatar
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

class ContactSelectDelegate(private val onItemSelectListener: ItemSelectListener) :
    AdapterDelegate<List<ContactListItem>>() {

    override fun isForViewType(items: List<ContactListItem>, position: Int): Boolean {
        return items[position] is ContactListItem.UiFriendBean
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.contact_select_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        items: List<ContactListItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val data = items[position] as ContactListItem.UiFriendBean
        val viewHolder = holder as ViewHolder
        for (payload in payloads) {
            // This is an identity check, so only that exact ContactSelectionPayload instance
            // matches. On the first match only the selection part is redrawn, and the avatar,
            // title and description stay as they are. An empty payload list falls through to the
            // full bind.
            if (payload === ContactSelectionPayload) {
                viewHolder.bindSelection(data)
                return
            }
        }
        viewHolder.bind(data)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val entryCheckBox: CheckBox = itemView.findViewById(R.id.contacts_entry_checkbox)
        private val entryAvatar: ImageView = itemView.findViewById(R.id.contacts_entry_avatar)
        private val entryTitle: TextView = itemView.findViewById(R.id.contacts_entry_title)
        private val entryDesc: TextView = itemView.findViewById(R.id.contacts_entry_desc)

        fun bind(item: ContactListItem.UiFriendBean) {
            // The tag joins userId and image, so rebinding the same user with the same image skips
            // reloading the avatar. For example, user 42 with image a.png gives "42:a.png".
            val avatarTag = "${item.user.userId}:${item.user.headImage.orEmpty()}"
            // The tag is keyed by the avatar view id, so it does not overwrite the view's default
            // tag.
            if (entryAvatar.getTag(R.id.contacts_entry_avatar) != avatarTag) {
                entryAvatar.setTag(R.id.contacts_entry_avatar, avatarTag)
                entryAvatar.loadUserAvatar(item.user.headImage)
            }
            entryTitle.text = item.user.nickName
            entryDesc.visibility = View.GONE
            bindSelection(item)
        }

        fun bindSelection(item: ContactListItem.UiFriendBean) {
            // The old listener is cleared before isChecked is set. Otherwise the programmatic
            // change could fire it with a stale item and report a selection change nobody made.
            entryCheckBox.setOnCheckedChangeListener(null)
            entryCheckBox.isChecked = item.selected
            // A locked item keeps showing its selected state, but neither the checkbox nor the row
            // reacts to taps.
            if (item.locked) {
                entryCheckBox.isEnabled = false
                itemView.setOnClickListener(null)
            } else {
                entryCheckBox.isEnabled = true
                entryCheckBox.setOnCheckedChangeListener { _, isChecked ->
                    if (item.selected != isChecked) {
                        val selectItem = item.copy(selected = isChecked)
                        onItemSelectListener.onSelectChangeListener(selectItem)
                    }
                }
                itemView.setOnClickListener {
                    // A row tap toggles the checkbox, which fires the checked-change listener
                    // above, so row taps and checkbox taps follow the same path.
                    entryCheckBox.isChecked = !entryCheckBox.isChecked
                }
            }
        }
    }
}
