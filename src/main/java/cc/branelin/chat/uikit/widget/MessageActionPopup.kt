/*
 * Builds and shows a dark rounded PopupWindow of message actions in rows of five, placed near the
 * anchor view. show creates the PopupWindow before the rows, because each action cell needs it to
 * dismiss itself. It then measures the content to get its height and picks a screen position from
 * the anchor's location and the window's visible frame. actionItem builds each icon-and-label
 * cell. The other helpers supply the ripple, the rounded background and dp-to-pixel conversion.
 */
package cc.branelin.chat.uikit.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Space
import android.widget.TextView

import androidx.core.widget.ImageViewCompat

object MessageActionPopup {
    private const val COLUMN_COUNT = 5

    fun show(
        anchor: View,
        menuItems: List<MessageMenuItem>,
        onDismiss: () -> Unit = {}
    ): PopupWindow {
        val context = anchor.context
        // The root view's width is used when it has been laid out; a width of 0 falls back to the
        // display width.
        val screenWidth = anchor.rootView.width.takeIf { it > 0 }
            ?: context.resources.displayMetrics.widthPixels
        // The popup is 360 dp wide but keeps 20 dp free on narrow screens. At density 3 on a 1080
        // px screen, that is min(1080, 1020) = 1020 px.
        val popupWidth = minOf(dp(context, 360), screenWidth - dp(context, 20))

        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(context, 5), dp(context, 7), dp(context, 5), dp(context, 7))
            background = roundedBackground(Color.parseColor("#EB4A4A4E"), dp(context, 12).toFloat())
            elevation = dp(context, 10).toFloat()
        }

        lateinit var popup: PopupWindow
        popup = PopupWindow(content, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            elevation = dp(context, 10).toFloat()
            setOnDismissListener(onDismiss)
        }

        // Each chunk of up to five items becomes one 72 dp row. A 1 dp divider inset by 10 dp goes
        // before every row except the first.
        menuItems.chunked(COLUMN_COUNT).forEachIndexed { rowIndex, rowItems ->
            if (rowIndex > 0) {
                content.addView(
                    View(context).apply {
                        setBackgroundColor(Color.parseColor("#26FFFFFF"))
                    },
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dp(context, 1)
                    ).apply {
                        marginStart = dp(context, 10)
                        marginEnd = dp(context, 10)
                    }
                )
            }
            content.addView(
                LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    rowItems.forEach { item ->
                        addView(actionItem(context, item, popup), weightedItemParams(context))
                    }
                    // Empty Space views fill a short last row, so every cell keeps a fifth of the
                    // width. Seven items give rows of five and two, with three spacers in the
                    // second row.
                    repeat(COLUMN_COUNT - rowItems.size) {
                        addView(Space(context), weightedItemParams(context))
                    }
                },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 72))
            )
        }

        // The popup is not shown yet, so its content is measured at the exact popup width with
        // unlimited height to learn its final height for placement.
        content.measure(
            View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupHeight = content.measuredHeight
        val root = anchor.rootView
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val windowRect = Rect()
        root.getWindowVisibleDisplayFrame(windowRect)
        val margin = dp(context, 8)
        // The popup goes above the anchor with a margin. For an anchor at y = 500 px, a 200 px
        // popup and an 8 px margin, y is 292. If that would cross the top of the visible frame, it
        // goes below the anchor, lifted if needed so its bottom stays inside the frame.
        var y = location[1] - popupHeight - margin
        if (y < windowRect.top + margin) {
            y = minOf(
                location[1] + anchor.height + margin,
                windowRect.bottom - popupHeight - margin
            )
        }
        // The popup is centred on the anchor, then clamped to stay at least one margin from both
        // screen edges, with the left edge taking priority.
        val x = maxOf(
            margin,
            minOf(location[0] + anchor.width / 2 - popupWidth / 2, screenWidth - popupWidth - margin)
        )

        popup.showAtLocation(
            root,
            Gravity.TOP or Gravity.START,
            x,
            y.coerceAtLeast(windowRect.top + margin)
        )
        return popup
    }

    private fun weightedItemParams(context: Context): LinearLayout.LayoutParams {
        // Zero width with weight 1 splits each row equally among its five cells.
        return LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f).apply {
            marginStart = dp(context, 1)
            marginEnd = dp(context, 1)
        }
    }

    private fun actionItem(
        context: Context,
        item: MessageMenuItem,
        popup: PopupWindow
    ): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            isClickable = true
            isFocusable = true
            // The ripple is set as the foreground so it draws over the cell and the background
            // stays transparent.
            foreground = selectableBackground(context)
            contentDescription = item.name
            addView(
                ImageView(context).apply {
                    setImageResource(item.icon)
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    // The icon is tinted white whatever the drawable's own colours, to match the
                    // white label.
                    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(Color.WHITE))
                },
                LinearLayout.LayoutParams(dp(context, 23), dp(context, 23))
            )
            addView(
                TextView(context).apply {
                    text = item.name
                    textSize = 12f
                    gravity = Gravity.CENTER
                    maxLines = 1
                    setTextColor(Color.WHITE)
                },
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = dp(context, 6)
                }
            )
            setOnClickListener {
                // The popup closes before the item's listener runs, so the dismiss callback fires
                // before the action's own work.
                popup.dismiss()
                item.onClickListener.onClick(it)
            }
        }
    }

    private fun selectableBackground(context: Context): Drawable? {
        // This reads the theme's borderless ripple, and the typed array is recycled right after
        // the single lookup.
        val typedArray = context.obtainStyledAttributes(
            intArrayOf(android.R.attr.selectableItemBackgroundBorderless)
        )
        val drawable = typedArray.getDrawable(0)
        typedArray.recycle()
        return drawable
    }

    private fun roundedBackground(color: Int, radius: Float): GradientDrawable {
        return GradientDrawable().apply {
            setColor(color)
            cornerRadius = radius
        }
    }

    private fun dp(context: Context, value: Int): Int {
        // Pixel sizes are rounded to the nearest whole pixel: 23 dp at density 2.625 is 60.375 +
        // 0.5, which truncates to 60.
        return (value * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
