/*
 * Shows message search results in a RecyclerView and builds each row in code as a vertical
 * LinearLayout holding a two-line message text and its send time. submit swaps in a new result
 * list and redraws the rows. Binding parses each entity's stored content as text content and
 * formats its sendTime. Tapping a row hands that MessageEntity to the onClick callback.
 */
package cc.branelin.chat.uikit.conversation

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cc.branelin.chat.client.data.TextContent
import cc.branelin.chat.client.db.entity.MessageEntity

import com.branelin.base.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class SearchResultAdapter(private val onClick: (MessageEntity) -> Unit) :
    RecyclerView.Adapter<SearchResultAdapter.Holder>() {
    private var items: List<MessageEntity> = emptyList()
    /**
     * Formats sendTime, which Date treats as epoch milliseconds, to minute precision in the
     * device's default time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE)

    /**
     * Keeps the given list itself and rebinds every visible row, with no per-item change
     * animation.
     */
    fun submit(messages: List<MessageEntity>) {
        items = messages
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val root = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16), dp(12), dp(16), dp(12))
            minimumHeight = dp(64)
        }
        val content = TextView(parent.context).apply {
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, R.color.cszn_text_primary))
            maxLines = 2
        }
        val time = TextView(parent.context).apply {
            textSize = 12f
            setTextColor(ContextCompat.getColor(context, R.color.cszn_text_secondary))
        }
        root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(time, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = dp(4) })
        return Holder(root, content, time)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // If content is null, parsing runs on an empty string, and any exception from that parse
        // falls back to the same empty string, so the row text is never null.
        val item = items[position]
        // Show the parsed text content, falling back to the raw stored content
        holder.content.text = runCatching { TextContent.fromJson(item.content ?: "").content }
            .getOrDefault(item.content ?: "")
        holder.time.text = dateFormat.format(Date(item.sendTime))
        // The listener is reset on every bind, so a recycled holder reports its current item.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size

    /**
     * Converts dp to pixels with the system display density and truncates the result: at a density
     * of 2.75, dp(16) gives 44 and dp(4) gives 11.
     */
    private fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density).toInt()

    class Holder(item: View, val content: TextView, val time: TextView) : RecyclerView.ViewHolder(item)
}
