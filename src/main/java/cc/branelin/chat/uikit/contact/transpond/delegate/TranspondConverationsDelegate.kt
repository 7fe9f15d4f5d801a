/*
 * Renders UiConverationBean rows by reusing the contacts_item_comm_entry layout, showing only the
 * conversation's name and headImage. The delegate manager picks this delegate through
 * isForViewType, creates the holder in onCreateViewHolder and fills it through onBindViewHolder. A
 * tap passes the whole bean to the constructor's onClick.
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

class TranspondConverationsDelegate(
    private val onClick: (TranspondListItem.UiConverationBean) -> Unit
) : AdapterDelegate<List<TranspondListItem>>() {

    override fun isForViewType(
        items: List<TranspondListItem>,
        position: Int
    ): Boolean = items[position] is TranspondListItem.UiConverationBean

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
        // The cast relies on isForViewType having matched this position. Payloads are not used, so
        // each bind resets the full row.
        val page = items[position] as TranspondListItem.UiConverationBean
        (holder as ViewHolder).bind(page)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val entryAvatar: ImageView = itemView.findViewById(R.id.contacts_entry_avatar)
        private val entryTitle: TextView = itemView.findViewById(R.id.contacts_entry_title)
        private val entryDesc: TextView = itemView.findViewById(R.id.contacts_entry_desc)
        /**
         * The red note view is looked up here only so that bind can hide it.
         */
        private val entryRedNote: TextView = itemView.findViewById(R.id.contacts_entry_redNote)
        fun bind(item: TranspondListItem.UiConverationBean) {
            entryTitle.text = item.conversation.name
            // Both extra views are set to GONE on every bind. A holder therefore shows neither a
            // badge nor a description, whatever the layout's defaults are.
            entryRedNote.visibility = View.GONE
            entryDesc.visibility = View.GONE
            // The listener is reinstalled on each bind, so a recycled holder reports the
            // conversation it now shows.
            itemView.setOnClickListener { onClick(item) }
            entryAvatar.loadUserAvatar(item.conversation.headImage)
        }
    }
}
