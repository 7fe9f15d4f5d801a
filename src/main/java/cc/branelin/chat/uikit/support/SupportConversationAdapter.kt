/*
 * Shows support sessions as plain text rows, built in code rather than from a layout. update
 * replaces the list and the hasMore flag and rebinds every row. getItemCount and onBindViewHolder
 * both read those two fields, and each tap passes the item bound to that row to onClick.
 */
package cc.branelin.chat.uikit.support

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.branelin.chat.client.repository.api.SupportSession
import cc.branelin.chat.client.repository.api.displayName

/** The visitor sessions of one page, then a "load more" row (a null item) while more pages exist. */
class SupportConversationAdapter(
    private val onClick: (SupportSession?) -> Unit,
) : RecyclerView.Adapter<SupportConversationAdapter.Holder>() {
    private var rows: List<SupportSession> = emptyList()
    private var hasMore = false

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun update(rows: List<SupportSession>, hasMore: Boolean) {
        this.rows = rows
        this.hasMore = hasMore
        notifyDataSetChanged()
    }

    /**
     * Example: 20 sessions with hasMore give 21 rows. Position 20 is past the list, so getOrNull
     * yields null and that row binds as the load-more entry.
     */
    override fun getItemCount() = rows.size + if (hasMore) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // This is 16dp in pixels, truncated; a density of 2.75 gives 44.
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        return Holder(TextView(parent.context).apply {
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = rows.getOrNull(position)
        holder.text.text = item?.let {
            val unread = if (it.unread > 0) "  [${it.unread} 条未读]" else ""
            "${it.displayName()}$unread\n${it.preview.orEmpty()}"
        } ?: "加载更多"
        holder.text.setTextColor(if (item == null) Color.rgb(51, 112, 255) else Color.rgb(31, 35, 41))
        // Text, color and listener are all reset on every bind, because a recycled holder may have
        // shown the other kind of row.
        holder.text.setOnClickListener { onClick(item) }
    }
}
