/*
 * Renders section header rows in the same List<NewFriendListItem> that NewFriendDelegate handles,
 * each delegate claiming a different item subtype. This delegate claims positions holding a
 * SectionHeader, inflates item_section_header and writes the header's time string into its single
 * TextView.
 */
package cc.branelin.chat.uikit.contact.newfriend.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.contact.newfriend.NewFriendListItem
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

class SectionHeaderDelegate : AdapterDelegate<List<NewFriendListItem>>() {

    override fun isForViewType(
        items: List<NewFriendListItem>,
        position: Int
    ): Boolean = items[position] is NewFriendListItem.SectionHeader

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_section_header, parent, false)
        return ViewHolder(view)
    }

    /**
     * Payloads are ignored; the header text is simply replaced on every bind, which is enough
     * because the row shows one value.
     */
    override fun onBindViewHolder(
        items: List<NewFriendListItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (holder as ViewHolder).bind((items[position] as NewFriendListItem.SectionHeader).time)
    }

    /**
     * A nested class rather than inner, since binding needs no callbacks from the delegate.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvHeader: TextView = itemView.findViewById(R.id.tvHeader)

        fun bind(time: String) {
            tvHeader.text = time
        }
    }
}
