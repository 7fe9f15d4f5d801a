/*
 * Shared look and helpers for the feed screens: a fixed colour palette, factories for rounded
 * backgrounds, text views and icon buttons, avatar loading, relative time labels, visibility
 * labels, and system-inset padding. Each helper is stateless and builds or configures a view on
 * its own.
 */
package com.branelin.idphotos.feed

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.bumptech.glide.Glide
import com.branelin.idphotos.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max

object DynamicUi {
    /**
     * Full-alpha ARGB hex literals exceed Int range as numbers, so toInt() is needed to store them
     * as colour Ints.
     */
    const val BACKGROUND = 0xFFF4F6F8.toInt()
    const val SURFACE = 0xFFFFFFFF.toInt()
    const val PRIMARY = 0xFF187FFB.toInt()
    const val TEXT = 0xFF17191D.toInt()
    const val SECONDARY = 0xFF6F7580.toInt()
    const val TERTIARY = 0xFFA3A8B1.toInt()
    const val DIVIDER = 0xFFECEFF3.toInt()
    const val SUCCESS = 0xFF34C759.toInt()
    const val FAILURE = 0xFFFF3B30.toInt()
    const val RELATION = 0xFF10A990.toInt()

    /**
     * A stroke is added only when strokeColor is given; strokeWidth is passed straight to
     * setStroke, which takes pixels.
     */
    fun shape(color: Int, radius: Float, strokeColor: Int? = null, strokeWidth: Int = 1): GradientDrawable {
        return GradientDrawable().apply {
            setColor(color)
            cornerRadius = radius
            strokeColor?.let { setStroke(strokeWidth, it) }
        }
    }

    fun shape(color: Int, radius: Int, strokeColor: Int? = null, strokeWidth: Int = 1) = shape(color, radius.toFloat(), strokeColor, strokeWidth)

    fun text(
        context: Context,
        value: String = "",
        size: Float = 16f,
        color: Int = TEXT,
        bold: Boolean = false
    ): TextView {
        // Font padding is turned off so the text sits tightly inside its bounds; bold keeps the
        // current typeface and only changes its style.
        return TextView(context).apply {
            text = value
            textSize = size
            setTextColor(color)
            includeFontPadding = false
            if (bold) setTypeface(typeface, Typeface.BOLD)
        }
    }

    fun iconButton(
        context: Context,
        icon: Int,
        description: String,
        click: (() -> Unit)? = null
    ): ImageButton {
        // Removing the background leaves only the icon, while the padding and 44 minimum size keep
        // the touch area large.
        return ImageButton(context).apply {
            setImageResource(icon)
            contentDescription = description
            background = null
            scaleType = ImageView.ScaleType.CENTER
            setPadding(context.dp(10), context.dp(10), context.dp(10), context.dp(10))
            minimumWidth = context.dp(44)
            minimumHeight = context.dp(44)
            click?.let { action -> setOnClickListener { action() } }
        }
    }

    /**
     * A blank URL is sent as null, and the request uses the given placeholder and a circular crop.
     */
    fun loadAvatar(view: ImageView, url: String?) {
        Glide.with(view)
            .load(url?.takeIf { it.isNotBlank() })
            .placeholder(R.mipmap.ic_profile_selected)
            .circleCrop()
            .into(view)
    }

    fun formatTime(value: Long, now: Long = System.currentTimeMillis()): String {
        // Times in the future clamp to zero and show the first label. A delta of 150_000 ms gives
        // 150_000 / 60_000 = 2, so the minutes label shows 2.
        val delta = (now - value).coerceAtLeast(0)
        return when {
            delta < 60_000L -> "刚刚"
            delta < 3_600_000L -> "${delta / 60_000}分钟前"
            delta < 86_400_000L -> "${delta / 3_600_000}小时前"
            delta < 604_800_000L -> "${delta / 86_400_000}天前"
            else -> SimpleDateFormat("M月d日", Locale.CHINA).format(Date(value))
        }
    }

    /**
     * Only 2 and 3 have their own labels; every other value, including unknown ones, shows the
     * public label.
     */
    fun visibilityText(value: Int) = when (value) {
        2 -> "好友可见"
        3 -> "仅自己可见"
        else -> "公开"
    }

    fun applySystemInsets(view: View, includeBottom: Boolean = true, includeIme: Boolean = false) {
        // The padding is captured once here, so each later inset dispatch adds to the original
        // values instead of stacking on the previous result.
        val left = view.paddingLeft
        val top = view.paddingTop
        val right = view.paddingRight
        val bottom = view.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(view) { target, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            // With includeIme, the bottom padding uses whichever is taller, the keyboard or the
            // system bar.
            val safeBottom = if (includeIme) max(systemBars.bottom, ime.bottom) else systemBars.bottom
            target.setPadding(
                left + systemBars.left,
                top + systemBars.top,
                right + systemBars.right,
                bottom + if (includeBottom) safeBottom else 0
            )
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }
}
