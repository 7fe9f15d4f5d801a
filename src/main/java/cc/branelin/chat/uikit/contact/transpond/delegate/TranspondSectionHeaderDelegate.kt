/*
 * Renders SectionHeader rows: the adapter picks this delegate through isForViewType, calls
 * onCreateViewHolder to inflate the header layout, and then calls onBindViewHolder to write the
 * row's letter into that layout's TextView.
 */
package cc.branelin.chat.uikit.contact.transpond.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.branelin.chat.uikit.R

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

class TranspondSectionHeaderDelegate : AdapterDelegate<List<TranspondListItem>>() {
    override fun isForViewType(items: List<TranspondListItem>, position: Int): Boolean {
        // Claims a position only when its item is a SectionHeader, and onBindViewHolder relies on
        // that check for both of its casts to succeed.
        return items[position] is TranspondListItem.SectionHeader
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Passing false for attachToRoot returns the view unattached, so RecyclerView can add it
        // to the parent itself.
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_section_header, parent, false)
        )
    }

    override fun onBindViewHolder(
        items: List<TranspondListItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>,
    ) {
        (holder as ViewHolder).bind((items[position] as TranspondListItem.SectionHeader).letter)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvHeader: TextView = itemView.findViewById(R.id.tvHeader)

        fun bind(letter: String) {
            tvHeader.text = letter
        }
    }
}
