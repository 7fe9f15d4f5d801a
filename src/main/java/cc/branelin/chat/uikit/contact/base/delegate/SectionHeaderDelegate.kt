/*
 * Shows the letter heading that groups contacts in the list. The delegate claims SectionHeader
 * items, inflates item_section_header and writes the item's letter into tvHeader. Unlike the other
 * delegates, its ViewHolder is a nested class rather than an inner one, since it uses nothing from
 * the delegate.
 */
package cc.branelin.chat.uikit.contact.base.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.contact.base.ContactListItem

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

/**
 * 头部视图代理类
 */
class SectionHeaderDelegate : AdapterDelegate<List<ContactListItem>>() {

    override fun isForViewType(items: List<ContactListItem>, position: Int): Boolean {
        return items[position] is ContactListItem.SectionHeader
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_section_header, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        items: List<ContactListItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as ViewHolder).bind((items[position] as ContactListItem.SectionHeader).letter)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvHeader: TextView = itemView.findViewById(R.id.tvHeader)

        /**
         * Payloads are ignored, so any change to a header redraws its text.
         */
        fun bind(letter: String) {
            tvHeader.text = letter
        }
    }
}
