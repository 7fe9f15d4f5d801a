/*
 * Draws a pill-shaped track, a gradient fill proportional to progress, and a centered percentage
 * label. Init reads attributes into the fields and sets up the background and text paints. onDraw
 * rebuilds geometry, gradient and label from the fields on every pass. Setters clamp or replace
 * values and call invalidate so the next draw uses them.
 */
package cc.branelin.app.update.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import cc.branelin.app.update.R

class NumberProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var progress = 0
    private var maxProgress = 100
    /**
     * In pixels, since getDimension converts XML dimensions; half of it becomes the corner radius.
     */
    private var progressHeight = 20f
    private var startColor = Color.parseColor("#FF8219")
    private var endColor = Color.parseColor("#FB5F3D")
    private var backgroundColor = Color.parseColor("#E0E0E0")
    private var textColor = Color.BLACK
    private var textSize = 40f

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // Missing attributes fall back to the field defaults above.
        context.theme.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, 0, 0).apply {
            try {
                progress = getInt(R.styleable.NumberProgressBar_progress, progress)
                maxProgress = getInt(R.styleable.NumberProgressBar_maxProgress, maxProgress)
                progressHeight = getDimension(R.styleable.NumberProgressBar_progressHeight, progressHeight)
                startColor = getColor(R.styleable.NumberProgressBar_startColor, startColor)
                endColor = getColor(R.styleable.NumberProgressBar_endColor, endColor)
                backgroundColor = getColor(R.styleable.NumberProgressBar_backgroundColor, backgroundColor)
                textColor = getColor(R.styleable.NumberProgressBar_textColor, textColor)
                textSize = getDimension(R.styleable.NumberProgressBar_textSize, textSize)
            } finally {
                recycle()
            }
        }

        backgroundPaint.color = backgroundColor
        textPaint.color = textColor
        textPaint.textSize = textSize
        textPaint.textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The bar is vertically centered and its radius is half its thickness, so the track ends
        // are full semicircles.
        val radius = progressHeight / 2
        val centerY = height / 2f
        val top = centerY - radius
        val bottom = centerY + radius

        // Draw rounded rectangle background (完整圆角)
        canvas.drawRoundRect(
            RectF(0f, top, width.toFloat(), bottom),
            radius,  // X方向的圆角半径
            radius,  // Y方向的圆角半径
            backgroundPaint
        )

        // Calculate and draw progress
        val progressWidth = (width * progress).toFloat() / maxProgress
        // Fill width scales the view width by progress/maxProgress, e.g. 400 px at 30 of 100 gives
        // 120 px; zero progress draws no fill.
        if (progressWidth > 0) {
            val progressRect = RectF(0f, top, progressWidth, bottom)

            // Setup gradient
            val gradient = LinearGradient(
                0f, 0f, progressWidth, 0f,
                startColor, endColor,
                Shader.TileMode.CLAMP
            )
            // Spanning 0 to the fill's right edge shows the whole color range at any progress.
            gradientPaint.shader = gradient

            // Draw progress rounded rectangle (完整圆角)
            if (progressWidth <= radius * 2) {
                // 当进度条宽度不大于两倍半径时，绘制圆形
                canvas.drawCircle(
                    progressWidth / 2,
                    centerY,
                    radius,
                    gradientPaint
                )
            } else {
                // Used once the fill is wider than the bar's thickness; narrower fills are drawn
                // as a circle of the bar's radius so short progress keeps a round cap.
                canvas.drawRoundRect(progressRect, radius, radius, gradientPaint)
            }
        }

        // Draw progress text
        val text = "正在升级 ${if (maxProgress > 0) progress * 100L / maxProgress else 0}%"
        // Ascent is negative and descent positive, so subtracting their mean centers the glyphs;
        // ascent -37 and descent 10 put the baseline 13.5 px below mid-height.
        val yPos = (height / 2f) - ((textPaint.descent() + textPaint.ascent()) / 2f)
        // The percent uses Long integer division, so 37 of 150 gives 3700/150 = 24.
        canvas.drawText(text, width / 2f, yPos, textPaint)
    }

    fun setProgress(value: Int) {
        progress = value.coerceIn(0, maxProgress)
        invalidate()
    }

    fun setMaxProgress(value: Int) {
        // Progress is reclamped after the max changes, e.g. progress 80 becomes 50 when max is set
        // to 50.
        maxProgress = value.coerceAtLeast(0)
        progress = progress.coerceIn(0, maxProgress)
        invalidate()
    }

    fun setGradientColors(startColor: Int, endColor: Int) {
        this.startColor = startColor
        this.endColor = endColor
        invalidate()
    }

    override fun setBackgroundColor(color: Int) {
        backgroundColor = color
        backgroundPaint.color = color
        invalidate()
    }
}
