/*
 * Renders TranspondListItem.TranspondCommEntry rows in a delegating RecyclerView list.
 * isForViewType claims the positions holding that subtype, and onCreateViewHolder inflates
 * contacts_item_comm_entry. onBindViewHolder casts the item and passes it to ViewHolder.bind,
 * which fills in the title, an optional description and the avatar. Taps on the row go to the
 * onClick callback given at construction.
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

/**
 * onClick receives the bound item itself, so the caller decides what a tap on this entry does.
 */
class TranspondCommEntryDelegate(
    private val onClick: (TranspondListItem.TranspondCommEntry) -> Unit
) : AdapterDelegate<List<TranspondListItem>>() {

    override fun isForViewType(
        items: List<TranspondListItem>,
        position: Int
    ): Boolean = items[position] is TranspondListItem.TranspondCommEntry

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
        // The cast holds only because the delegate manager calls this after isForViewType matched
        // the same position. Payloads are ignored, so every bind redraws the whole row.
        val page = items[position] as TranspondListItem.TranspondCommEntry
        (holder as ViewHolder).bind(page)
    }

    /**
     * The child views are looked up once per holder and reused on every later bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val entryAvatar: ImageView = itemView.findViewById(R.id.contacts_entry_avatar)
        private val entryTitle: TextView = itemView.findViewById(R.id.contacts_entry_title)
        private val entryDesc: TextView = itemView.findViewById(R.id.contacts_entry_desc)

        fun bind(item: TranspondListItem.TranspondCommEntry) {
            entryTitle.text = item.title
            // A null or empty description hides the line. The text is also cleared, so a recycled
            // holder never keeps the previous row's description. For example, desc = null gives
            // GONE, and desc = "Sent" gives VISIBLE with that text.
            if (item.desc.isNullOrEmpty()) {
                entryDesc.visibility = View.GONE
                entryDesc.text = ""
            } else {
                entryDesc.visibility = View.VISIBLE
                entryDesc.text = item.desc
            }
            // The listener is replaced on every bind, so the captured item always matches the row
            // now shown.
            itemView.setOnClickListener { onClick(item) }
            entryAvatar.loadUserAvatar(item.icon)
        }
    }
}
