/*
 * Draws a label as a rounded pill badge inline in text, with a dot on its left, green tones when
 * online and grey otherwise. getSize reports the width and stretches the line's metrics to the
 * badge height. draw paints the fill, outline, dot and label, centred on the middle of the
 * surrounding text. Both use the same paint and height rules.
 */
package cc.branelin.chat.uikit.conversation

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.style.ReplacementSpan
import kotlin.math.ceil

internal class NetworkBadgeSpan(
    resources: Resources,
    private val label: String,
    private val online: Boolean,
) : ReplacementSpan() {
    private val density = resources.displayMetrics.density
    /**
     * 14sp, so the label follows the user's font size setting.
     */
    private val labelSize = 14f * resources.displayMetrics.scaledDensity

    /**
     * Copies the given paint, so its other settings carry over and the original stays unchanged.
     */
    private fun labelPaint(original: Paint): Paint = Paint(original).apply {
        isAntiAlias = true
        textSize = labelSize
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        color = if (online) Color.rgb(18, 119, 82) else Color.rgb(109, 119, 130)
    }

    private fun height(paint: Paint): Float {
        // At density 2 with a 40px font spacing this gives max(60, 60) = 60px.
        return maxOf(30f * density, paint.fontSpacing + 10f * density)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?,
    ): Int {
        val labelPaint = labelPaint(paint)
        val badgeHeight = height(labelPaint)
        fm?.let {
            // Grow the line metrics so the badge stays centred on the surrounding text
            val textCenter = (paint.fontMetricsInt.ascent + paint.fontMetricsInt.descent) / 2
            // With ascent -28 and descent 8 the centre is -10, so a 60px badge sets ascent -40 and
            // descent 20 unless the line is already taller.
            it.ascent = minOf(it.ascent, (textCenter - badgeHeight / 2f).toInt())
            it.descent = maxOf(it.descent, (textCenter + badgeHeight / 2f).toInt())
            it.top = it.ascent
            it.bottom = it.descent
        }
        // 34dp of padding: the dot sits 13dp in, the label starts at 23dp, leaving 11dp after it.
        return ceil(labelPaint.measureText(label) + 34f * density).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {
        val labelPaint = labelPaint(paint)
        val badgeWidth = labelPaint.measureText(label) + 34f * density
        val centerY = y + (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2f
        val badge = RectF(x, centerY - height(labelPaint) / 2f, x + badgeWidth, centerY + height(labelPaint) / 2f)
        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (online) Color.rgb(226, 247, 237) else Color.rgb(240, 242, 245)
        }
        // A radius of half the height makes both ends fully round.
        canvas.drawRoundRect(badge, badge.height() / 2f, badge.height() / 2f, fill)
        val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            this.strokeWidth = density
            color = if (online) Color.rgb(173, 225, 201) else Color.rgb(218, 223, 229)
        }
        canvas.drawRoundRect(badge, badge.height() / 2f, badge.height() / 2f, stroke)
        val dot = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (online) Color.rgb(24, 169, 112) else Color.rgb(149, 158, 168)
        }
        canvas.drawCircle(x + 13f * density, centerY, density * 3f, dot)
        // Centres the label's own glyph box on centerY.
        val baseline = centerY - (labelPaint.fontMetrics.ascent + labelPaint.fontMetrics.descent) / 2f
        canvas.drawText(label, x + 23f * density, baseline, labelPaint)
    }
}
