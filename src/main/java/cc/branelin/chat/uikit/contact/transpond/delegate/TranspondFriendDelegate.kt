/*
 * Shows a UiFriendBean as a row of the shared contacts_item_comm_entry layout, with the friend's
 * nickName as the title and headImage as the avatar. isForViewType selects friend items, and
 * onCreateViewHolder inflates the row. onBindViewHolder casts the item and hands it to
 * ViewHolder.bind, which also installs a click listener that forwards the bean to onClick.
 */
package cc.branelin.chat.uikit.contact.transpond.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.branelin.chat.uikit.R

import com.branelin.base.ext.loadUserAvatar
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

class TranspondFriendDelegate(
    private val onClick: (TranspondListItem.UiFriendBean) -> Unit
) : AdapterDelegate<List<TranspondListItem>>() {

    override fun isForViewType(
        items: List<TranspondListItem>,
        position: Int
    ): Boolean = items[position] is TranspondListItem.UiFriendBean

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.contacts_item_comm_entry, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        items: List<TranspondListItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>
    ) {
        // The cast depends on isForViewType having returned true for this position. Payloads are
        // ignored.
        val page = items[position] as TranspondListItem.UiFriendBean
        (holder as ViewHolder).bind(page)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val entryAvatar: ImageView = itemView.findViewById(R.id.contacts_entry_avatar)
        /**
         * Only the avatar and title are looked up. The layout's description and red note views
         * keep whatever state the layout gives them.
         */
        private val entryTitle: TextView = itemView.findViewById(R.id.contacts_entry_title)

        fun bind(item: TranspondListItem.UiFriendBean) {
            entryTitle.text = item.friend.nickName
            // The listener is replaced per bind, so the lambda captures the friend this holder
            // currently shows.
            itemView.setOnClickListener { onClick(item) }
            entryAvatar.loadUserAvatar(item.friend.headImage)
        }
    }
}
