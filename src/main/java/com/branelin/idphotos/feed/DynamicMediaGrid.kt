/*
 * Builds a grid of media thumbnails, and every bind call clears it and rebuilds it from scratch.
 * At most nine values become tiles. Glide loads each tile from a URL or a local file path. Content
 * type 3 adds a play badge, and removable grids add a close button to each tile. A trailing add
 * tile can follow the media tiles. Callbacks report a tile's index, and the whole grid hides
 * itself when there is nothing to show.
 */
package com.branelin.idphotos.feed

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.branelin.idphotos.R
import java.io.File

class DynamicMediaGrid(context: Context) : GridLayout(context) {
    init {
        columnCount = 3
        alignmentMode = ALIGN_BOUNDS
    }

    /**
     * Callbacks receive the index within the first nine values, which matches the index in values
     * because take keeps the order.
     */
    fun bind(
        values: List<String>,
        coverValues: List<String> = emptyList(),
        contentType: Int,
        cellSize: Int,
        singleSize: Int = cellSize * 2,
        removable: Boolean = false,
        includeAdd: Boolean = false,
        columns: Int? = null,
        onAdd: (() -> Unit)? = null,
        onRemove: ((Int) -> Unit)? = null,
        onClick: ((Int) -> Unit)? = null
    ) {
        removeAllViews()
        val visibleValues = values.take(9)
        // For example, one value with includeAdd false gives one column sized singleSize (twice
        // cellSize by default). Two values with columns null give three columns.
        columnCount = if (visibleValues.size == 1 && !includeAdd) 1 else columns ?: 3
        visibleValues.forEachIndexed { index, value ->
            val itemSize = if (visibleValues.size == 1 && !includeAdd) singleSize else cellSize
            val frame = FrameLayout(context)
            frame.addView(ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = DynamicUi.shape(0xfff0f1f4.toInt(), dp(context, 6).toFloat())
                clipToOutline = true
                setOnClickListener { onClick?.invoke(index) }
                // Content type 3 shows its cover image, falling back to the media itself
                val cover = if (contentType == 3) coverValues.getOrNull(index).orEmpty() else value
                val imageSource = cover.ifEmpty { value }
                // A string starting with "http" goes to Glide unchanged. Any other string,
                // including a local path, is wrapped as a File.
                val model = if (imageSource.startsWith("http")) imageSource else File(imageSource)
                val placeholder = ColorDrawable(0xfff0f1f4.toInt())
                // The same flat color shows while the image loads and stays if the load fails.
                Glide.with(this).load(model).placeholder(placeholder).error(placeholder).centerCrop().into(this)
            }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            // The play badge is centered at 48dp over the image.
            if (contentType == 3) {
                frame.addView(ImageView(context).apply {
                    setImageResource(R.drawable.ic_dynamic_play)
                    background = DynamicUi.shape(0x66000000, dp(context, 24).toFloat())
                    setPadding(dp(context, 10), dp(context, 10), dp(context, 10), dp(context, 10))
                }, FrameLayout.LayoutParams(dp(context, 48), dp(context, 48), Gravity.CENTER))
            }
            // The close button sits in the top-end corner with a 5dp inset.
            if (removable) {
                frame.addView(ImageButton(context).apply {
                    setImageResource(R.drawable.ic_dynamic_close)
                    background = DynamicUi.shape(0xaa000000.toInt(), dp(context, 12).toFloat())
                    setPadding(dp(context, 5), dp(context, 5), dp(context, 5), dp(context, 5))
                    contentDescription = "移除"
                    setOnClickListener { onRemove?.invoke(index) }
                }, FrameLayout.LayoutParams(dp(context, 24), dp(context, 24), Gravity.TOP or Gravity.END).apply { setMargins(0, dp(context, 5), dp(context, 5), 0) })
            }
            // The 5dp end and bottom margins form the gaps between cells.
            addView(frame, LayoutParams().apply {
                width = itemSize
                height = itemSize
                setMargins(0, 0, dp(context, 5), dp(context, 5))
            })
        }
        // The add tile appears only while fewer than nine media tiles are shown, so a full grid
        // has no add slot. It always uses cellSize, even next to a single item.
        if (includeAdd && visibleValues.size < 9) {
            val add = FrameLayout(context).apply {
                background = DynamicUi.shape(0xffffffff.toInt(), dp(context, 6).toFloat(), 0xffeceff3.toInt(), dp(context, 1))
                isClickable = true
                contentDescription = "添加图片或视频"
                setOnClickListener { onAdd?.invoke() }
                addView(ImageView(context).apply { setImageResource(R.drawable.ic_dynamic_add) }, FrameLayout.LayoutParams(dp(context, 30), dp(context, 30), Gravity.CENTER))
            }
            addView(add, LayoutParams().apply {
                width = cellSize
                height = cellSize
                setMargins(0, 0, dp(context, 5), dp(context, 5))
            })
        }
        // The grid is hidden only when there are no values and no add tile is requested.
        isVisible = visibleValues.isNotEmpty() || includeAdd
    }
}
