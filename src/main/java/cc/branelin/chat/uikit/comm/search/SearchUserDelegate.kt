/*
 * Creates and binds one row per UserBean in the search result list. The adapter calls
 * isForViewType to pick this delegate, onCreateViewHolder to inflate the shared contacts entry
 * layout, and onBindViewHolder to fill the row. Each row shows only the nickname and avatar, and a
 * click passes the bound user to the onClick callback.
 */
package cc.branelin.chat.uikit.comm.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.uikit.R

import com.branelin.base.ext.loadUserAvatar
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

class SearchUserDelegate(
    private val fragment: SearchFragment,
    private val onClick: (entry: UserBean) -> Unit
) : AdapterDelegate<MutableList<UserBean>>() {

    /**
     * This returns true for every item, so this delegate takes every position in the list.
     */
    override fun isForViewType(items: MutableList<UserBean>, position: Int): Boolean {
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.contacts_item_comm_entry, parent, false)
        return ViewHolder(view)
    }

    /**
     * The cast holds because rows of this view type are only created by onCreateViewHolder above;
     * payloads are ignored, so every bind redraws the whole row.
     */
    override fun onBindViewHolder(items: MutableList<UserBean>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(items[position])
    }

    /**
     * This is an inner class so that bind can reach the delegate's onClick.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val entryAvatar = itemView.findViewById<ImageView>(cc.branelin.chat.uikit.R.id.contacts_entry_avatar)
        private val entryTitle = itemView.findViewById<TextView>(cc.branelin.chat.uikit.R.id.contacts_entry_title)
        private val entryDesc = itemView.findViewById<TextView>(cc.branelin.chat.uikit.R.id.contacts_entry_desc)
        private val entryRedNote = itemView.findViewById<TextView>(cc.branelin.chat.uikit.R.id.contacts_entry_redNote)

        fun bind(item: UserBean) {
            entryTitle.text = item.nickName
            // The row's content description is a fixed label followed by the user's inviter code,
            // so each result row has its own accessibility text.
            itemView.contentDescription = "搜索用户:${item.inviterCode}"
            // The listener is set again on every bind because holders are recycled, so it captures
            // the user currently shown rather than an earlier one.
            itemView.setOnClickListener {
                onClick(item)
            }
            // The shared entry layout also has description and badge views, and they are hidden on
            // each bind because search rows show neither.
            entryDesc.visibility = View.GONE
            entryRedNote.visibility = View.GONE
            entryAvatar.loadUserAvatar(item.headImage)
        }
    }

}
