/*
 * Builds the butler settings sheet entirely in code and hands the host its root view, switch and
 * buttons. The host wires callbacks through close, setOnToggle and setOnSelection, then pushes
 * state in through status, enabled and selection. enabled stores whether the spaces may be used in
 * spacesEnabled, and selection reads that flag for each checkbox it creates, so the two calls may
 * come in either order. The status tile is redrawn only from enabled, using the switch's current
 * checked state.
 */
package com.branelin.idphotos.page.butler

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import cc.branelin.chat.client.repository.api.ButlerSpace
import com.branelin.idphotos.R

/**
 * The views of the butler settings sheet: status tile and close, the assistant switch, one page of
 * knowledge spaces with paging, the status line, retry and "open chat".
 */
internal class ButlerSheetContent(private val context: Context) {
    /**
     * Scale factor for dp and the corner radii; at density 2.75, dp(20) gives 55 pixels.
     */
    private val density = context.resources.displayMetrics.density
    private val tile = ButlerStatusDrawable(density)
    private val closeView = text("关闭", 14f, Color.rgb(100, 106, 115))
    private val summary = text("", 13f, Color.rgb(100, 106, 115))
    private val spaces = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val pageView = text("", 13f, Color.rgb(100, 106, 115)).apply { gravity = Gravity.CENTER }
    private val statusView = text("", 13f, Color.rgb(100, 106, 115))
    /**
     * A no-op until setOnSelection runs, so taps on a space before then do nothing.
     */
    private var onSelection: (String) -> Unit = {}
    /**
     * Kept so that rows rebuilt later by selection start with the state that enabled last set.
     */
    private var spacesEnabled = false
    val toggle = SwitchCompat(context).apply { text = "启用 AI 管家"; textSize = 16f }
    val previous = text("上一页", 14f, Color.rgb(51, 112, 255))
    val next = text("下一页", 14f, Color.rgb(51, 112, 255))
    val retry = text("重试", 14f, Color.rgb(51, 112, 255)).apply { visibility = View.GONE }
    val chat = text("和 AI 管家聊天", 15f, Color.WHITE).apply {
        gravity = Gravity.CENTER
        background = GradientDrawable().apply { setColor(Color.rgb(51, 112, 255)); cornerRadius = 8 * density }
    }
    val root: View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        val pad = dp(20)
        setPadding(pad, pad, pad, pad)
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            // cornerRadii holds four x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so the first four values round only the two top corners.
            cornerRadii = FloatArray(8) { i -> if (i < 4) 16 * density else 0f }
        }
        // With the default weighted index of 1, the title stretches and pushes the close text to
        // the end of the row.
        addView(row(ImageView(context).apply { setImageDrawable(tile) }, text("AI 管家", 18f, Color.rgb(31, 35, 41)), closeView))
        addView(toggle, LinearLayout.LayoutParams(-1, dp(48)))
        addView(summary)
        addView(spaces)
        addView(row(previous, pageView, next))
        // weighted = 0 lets the status text take the spare width, which keeps retry at the end.
        addView(row(statusView, retry, weighted = 0))
        addView(chat, LinearLayout.LayoutParams(-1, dp(44)).apply { topMargin = dp(12) })
    }

    fun close(listener: () -> Unit) = closeView.setOnClickListener { listener() }

    /**
     * The listener gets no checked value, so the host has to read toggle.isChecked itself.
     */
    fun setOnToggle(listener: () -> Unit) = toggle.setOnCheckedChangeListener { _, _ -> listener() }

    fun setOnSelection(listener: (String) -> Unit) {
        onSelection = listener
    }

    fun status(message: String, error: Boolean = false) {
        statusView.text = message
        statusView.setTextColor(if (error) Color.rgb(245, 74, 69) else Color.rgb(100, 106, 115))
        // Retry is visible only while the message is an error, and any later non-error status
        // hides it again.
        retry.visibility = if (error) View.VISIBLE else View.GONE
    }

    /**
     * Toggle, chat and the space rows need both a usable service and no work in progress, while
     * paging checks only busy and the page; on page 1 with hasMore, previous is disabled and next
     * is enabled.
     */
    fun enabled(available: Boolean, busy: Boolean, page: Int, hasMore: Boolean) {
        toggle.isEnabled = available && !busy
        chat.isEnabled = available && !busy
        previous.isEnabled = !busy && page > 1
        next.isEnabled = !busy && hasMore
        spacesEnabled = available && !busy
        // Reaches only rows already on screen; rows built afterwards read spacesEnabled.
        for (i in 0 until spaces.childCount) spaces.getChildAt(i).isEnabled = spacesEnabled
        tile.update(available && toggle.isChecked, busy)
    }

    /** One page of spaces, checked when selected; the summary names every selected space, of any page. */
    fun selection(rows: List<ButlerSpace>, selected: Set<String>, names: Map<String, String>, maxSpaces: Int, page: Int, hasMore: Boolean) {
        // Every call rebuilds the page from scratch, dropping the old rows and their listeners.
        spaces.removeAllViews()
        rows.forEach { space ->
            spaces.addView(CheckBox(context).apply {
                text = space.name
                isChecked = space.id in selected
                isEnabled = spacesEnabled
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_butler_book, 0)
                // The box flips its own check mark at once, but only the id is reported; the host
                // shows the real state by calling selection again.
                setOnClickListener { onSelection(space.id) }
            }, LinearLayout.LayoutParams(-1, dp(44)))
        }
        // Names come from the map and fall back to the raw id; with selected {a, b} and only a
        // named "A", the text reads A、b.
        val chosen = selected.joinToString("、") { names[it] ?: it }
        summary.text = "可读取的知识库（${selected.size}/$maxSpaces）${if (chosen.isEmpty()) "" else "：$chosen"}"
        // A single page shows no label: page 1 with no further pages leaves it empty.
        pageView.text = if (page > 1 || hasMore) "第 $page 页" else ""
    }

    private fun text(value: String, size: Float, color: Int) = TextView(context).apply {
        text = value
        textSize = size
        setTextColor(color)
        setPadding(dp(4), dp(8), dp(4), dp(8))
    }

    /**
     * The view at index weighted gets zero width and weight 1, and the others wrap their content;
     * an index with no matching view leaves every view wrapping.
     */
    private fun row(vararg views: View, weighted: Int = 1) = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        views.forEachIndexed { i, v -> addView(v, LinearLayout.LayoutParams(if (i == weighted) 0 else -2, -2, if (i == weighted) 1f else 0f)) }
    }

    /**
     * The result is truncated, so dp(44) at density 2.625 gives 115 pixels, not 115.5.
     */
    private fun dp(value: Int) = (value * density).toInt()
}
