/*
 * Draws a 32-unit square status tile whose look depends on two flags set through update: an
 * enabled tile gets a blue gradient, white strokes and a green dot, while a disabled one uses flat
 * muted colours. While both flags are true and system animators are on, a looping ValueAnimator
 * moves phase from 0 to 1 every 4.2 seconds and redraws. During the first 55% of each cycle, draw
 * sweeps a faint light band across the tile. All geometry lives in a 32x32 space that is scaled to
 * the bounds, and alpha is applied through an offscreen layer.
 */
package com.branelin.idphotos.page.butler

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

internal class ButlerStatusDrawable(
    private val density: Float,
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Tile rectangle in the 32-unit design space, inset 2 units on each side.
     */
    private val tile = RectF(2f, 2f, 30f, 30f)
    /**
     * Same rounded outline as the tile fill, used as a clip so the sweep never paints past the
     * rounded corners.
     */
    private val clip = Path().apply {
        addRoundRect(tile, 8f, 8f, Path.Direction.CW)
    }
    private var enabled = false
    private var active = false
    private var phase = 0f
    /**
     * Non-null only while the sweep loop runs; draw also checks it, so a leftover phase is never
     * drawn.
     */
    private var animator: ValueAnimator? = null
    /**
     * Last value from setAlpha, 0 to 255; at 255 draw skips the offscreen layer.
     */
    private var drawAlpha = 255

    fun update(enabled: Boolean, active: Boolean) {
        this.enabled = enabled
        this.active = active
        // When the system turns animations off, areAnimatorsEnabled is false, so no loop starts
        // and the tile stays static.
        val shouldAnimate = enabled && active && ValueAnimator.areAnimatorsEnabled()
        // An existing animator is kept, so repeated update(true, true) calls neither stack loops
        // nor restart the sweep.
        if (shouldAnimate && animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 4_200L
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener {
                    phase = it.animatedValue as Float
                    invalidateSelf()
                }
                start()
            }
        } else if (!shouldAnimate) {
            animator?.cancel()
            animator = null
            phase = 0f
        }
        // Redraw even when the animation state is unchanged, because enabled alone changes the
        // colours.
        invalidateSelf()
    }

    /**
     * Keeps enabled as it is and only clears active, which cancels the loop and resets phase.
     */
    fun stop() {
        update(enabled = enabled, active = false)
    }

    /**
     * 32 units times density, e.g. density 3.0 gives 96 pixels.
     */
    override fun getIntrinsicWidth(): Int = (32 * density).toInt()

    override fun getIntrinsicHeight(): Int = (32 * density).toInt()

    override fun draw(canvas: Canvas) {
        // Either branch returns a save count that is restored at the end; the layer fades the
        // whole tile as one image instead of each shape separately.
        val save = if (drawAlpha < 255) canvas.saveLayerAlpha(RectF(bounds), drawAlpha) else canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        canvas.scale(bounds.width() / 32f, bounds.height() / 32f)
        paint.style = Paint.Style.FILL
        // A set shader overrides the paint colour, so the light grey below shows only on a
        // disabled tile.
        paint.shader = if (enabled) {
            LinearGradient(
                2f,
                2f,
                30f,
                30f,
                android.graphics.Color.rgb(28, 78, 175),
                android.graphics.Color.rgb(45, 139, 255),
                Shader.TileMode.CLAMP,
            )
        } else {
            null
        }
        paint.color = android.graphics.Color.rgb(235, 240, 247)
        canvas.drawRoundRect(tile, 8f, 8f, paint)
        paint.shader = null

        // The sweep runs only for phase below 0.55; the rest of the cycle, about 1.9 of 4.2
        // seconds, is a pause.
        if (enabled && active && animator != null && phase < 0.55f) {
            val clipSave = canvas.save()
            canvas.clipPath(clip)
            val progress = phase / 0.55f
            // The band centre moves from x = -20 to 52, beyond both edges, so it enters and leaves
            // fully; e.g. phase 0.275 gives progress 0.5 and x = 16, the tile centre.
            val x = -20f + progress * 72f
            val lightWidth = 7f
            paint.shader = LinearGradient(
                x - lightWidth,
                0f,
                x + lightWidth,
                0f,
                intArrayOf(
                    android.graphics.Color.TRANSPARENT,
                    android.graphics.Color.argb(80, 255, 255, 255),
                    android.graphics.Color.TRANSPARENT,
                ),
                null,
                Shader.TileMode.CLAMP,
            )
            // Tilts the band 18 degrees about the tile centre; the oversized rectangle still
            // covers the whole clip after rotation.
            canvas.rotate(18f, 16f, 16f)
            canvas.drawRect(-32f, -32f, 64f, 64f, paint)
            // Drops the clip and rotation before the icon is drawn.
            canvas.restoreToCount(clipSave)
            paint.shader = null
        }

        paint.color = if (enabled) android.graphics.Color.WHITE else android.graphics.Color.rgb(126, 147, 173)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2.1f
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        // Strokes an A shape with a crossbar and an upright bar with top and bottom serifs.
        val icon = Path().apply {
            moveTo(7f, 22f); lineTo(12f, 10f); lineTo(17f, 22f)
            moveTo(9f, 18f); lineTo(15f, 18f)
            moveTo(22f, 11f); lineTo(22f, 22f)
            moveTo(20f, 11f); lineTo(24f, 11f)
            moveTo(20f, 22f); lineTo(24f, 22f)
        }
        canvas.drawPath(icon, paint)
        paint.style = Paint.Style.FILL
        paint.color = if (enabled) android.graphics.Color.rgb(166, 228, 255) else android.graphics.Color.rgb(169, 186, 207)
        // Four-pointed star centred at (25, 7) in the top-right corner.
        val spark = Path().apply {
            moveTo(25f, 3f); lineTo(26f, 6f); lineTo(29f, 7f); lineTo(26f, 8f)
            lineTo(25f, 11f); lineTo(24f, 8f); lineTo(21f, 7f); lineTo(24f, 6f)
            close()
        }
        canvas.drawPath(spark, paint)
        if (enabled) {
            paint.color = android.graphics.Color.WHITE
            canvas.drawCircle(27f, 27f, 4.4f, paint)
            paint.color = android.graphics.Color.rgb(38, 196, 136)
            canvas.drawCircle(27f, 27f, 3f, paint)
        }
        canvas.restoreToCount(save)
    }

    override fun setAlpha(alpha: Int) {
        drawAlpha = alpha
        invalidateSelf()
    }

    /**
     * The filter stays on the shared paint, so it applies to every shape drawn.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
