/*
 * Draws a rectangular progress overlay for file transfers. A background fill is drawn first, then
 * a progress-colored rectangle whose growth direction depends on the mode, then optionally a bold
 * mode label above a percentage. setProgress and setProgressAndMode clamp progress to 0..100, and
 * both mode setters ignore values outside the three constants. getModeText picks the label and
 * swaps in a completed text at 100 when that option is on. onDraw computes every rectangle and
 * text position from the current width, height and textSize field.
 */
package cc.branelin.chat.uikit.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import cc.branelin.chat.client.utils.ChatLogUtil

class FileProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "FileProgressView"

        // 模式常量
        const val MODE_DOWNLOAD = 0    // 下载
        const val MODE_UPLOAD = 1      // 上传
        const val MODE_PROCESSING = 2  // 处理文件
    }

    private var progress = 0f        // 进度值 0-100
    private var progressColor = Color.parseColor("#880000FF")    // 进度颜色
    private var backgroundColor = Color.parseColor("#33FFFFFF") // 背景颜色
    private var showText = true      // 是否显示文本
    private var showCompletedText = true // 是否显示"已完成"
    private var textColor = Color.BLACK   // 文本颜色

    /**
     * Sets both paints at init and drives the text layout in onDraw; setModeTextStyle changes only
     * the mode paint, so positions keep using this value.
     */
    private var textSize = 30f // 文本大小

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val modeTextPaint = Paint(Paint.ANTI_ALIAS_FLAG) // 模式文本画笔

    private val clipRect = RectF()

    private var mode = MODE_DOWNLOAD // 当前模式

    init {
        // 获取自定义属性
        val typedArray = context.obtainStyledAttributes(
            attrs, cc.branelin.chat.uikit.R.styleable.FileProgressView)

        progressColor = typedArray.getColor(cc.branelin.chat.uikit.R.styleable.FileProgressView_progressColor, progressColor)
        backgroundColor = typedArray.getColor(cc.branelin.chat.uikit.R.styleable.FileProgressView_backgroundColor, backgroundColor)
        showText = typedArray.getBoolean(cc.branelin.chat.uikit.R.styleable.FileProgressView_showText, showText)
        showCompletedText = typedArray.getBoolean(cc.branelin.chat.uikit.R.styleable.FileProgressView_showCompletedText, true)
        textColor = typedArray.getColor(cc.branelin.chat.uikit.R.styleable.FileProgressView_textColor, textColor)
        textSize = typedArray.getDimension(cc.branelin.chat.uikit.R.styleable.FileProgressView_textSize, textSize) // 从属性读取文本大小
        mode = typedArray.getInt(cc.branelin.chat.uikit.R.styleable.FileProgressView_mode, MODE_DOWNLOAD)

        typedArray.recycle()

        // 初始化百分比文本画笔
        textPaint.apply {
            color = textColor
            this.textSize = this@FileProgressView.textSize // 使用xml定义的文本大小
            textAlign = Paint.Align.CENTER
        }

        // 初始化模式文本画笔（使用相同的大小，但加粗）
        modeTextPaint.apply {
            color = textColor
            this.textSize = this@FileProgressView.textSize // 使用xml定义的文本大小
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD // 加粗字体
        }
    }

    // 设置进度值 [0-100]
    fun setProgress(progress: Float) {
        // Values outside 0..100 are moved to the nearer end, so 150 becomes 100 and -5 becomes 0.
        this.progress = progress.coerceIn(0f, 100f)
        invalidate()
    }

    // 设置当前模式
    fun setMode(mode: Int) {
        // Out-of-range values keep the current mode and skip the redraw.
        if (mode >= MODE_DOWNLOAD && mode <= MODE_PROCESSING) {
            this.mode = mode
            invalidate()
        }
    }

    fun setProgressAndMode(newProgress: Float, newMode: Int) {
        ChatLogUtil.d(TAG,"setProgressAndMode newMode:$newMode, value:$newProgress")
        this.progress = newProgress.coerceIn(0f, 100f)
        // Progress is applied even when newMode is rejected, and one invalidate covers both
        // changes.
        if (newMode >= MODE_DOWNLOAD && newMode <= MODE_PROCESSING) {
            this.mode = newMode
        }
        invalidate()
    }

    // 设置是否显示"已完成"
    fun setShowCompletedText(show: Boolean) {
        this.showCompletedText = show
        invalidate()
    }

    // 设置模式文本样式
    fun setModeTextStyle(color: Int, size: Float, isBold: Boolean = true) {
        // Only the mode label paint changes; the percentage keeps the color and size set in init.
        modeTextPaint.apply {
            this.color = color
            this.textSize = size
            this.typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        invalidate()
    }

    // 获取当前显示的文本
    private fun getModeText(): String {
        // 已完成状态（如果启用）
        if (progress >= 100 && showCompletedText) {
            // Progress is clamped to 100, so this branch is taken only at full progress; with
            // showCompletedText off, the mode label stays.
            return "已完成"
        }

        // 根据模式显示不同文本
        return when (mode) {
            MODE_DOWNLOAD -> "下载中"
            MODE_UPLOAD -> "上传中"
            MODE_PROCESSING -> "处理中"
            else -> ""
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width.toFloat()
        val height = height.toFloat()

        // 绘制背景
        paint.color = backgroundColor
        canvas.drawRect(0f, 0f, width, height, paint)

        // 计算进度区域
        val progressPercent = progress / 100f
        // The rectangle starts as the whole view, and the mode then moves one edge by the progress
        // fraction. Example at height 200 and progress 25: DOWNLOAD keeps 0..50 from the top,
        // UPLOAD keeps 150..200 at the bottom, and PROCESSING keeps the left quarter of the width.
        clipRect.set(0f, 0f, width, height)

        // 根据模式和进度计算矩形区域
        when (mode) {
            MODE_DOWNLOAD -> clipRect.bottom = height * progressPercent
            MODE_UPLOAD -> clipRect.top = height * (1 - progressPercent)
            MODE_PROCESSING -> clipRect.right = width * progressPercent // 水平进度
        }

        // 绘制进度区域
        paint.color = progressColor
        // Drawn over the background fill, so the alpha in progressColor decides how much of the
        // background shows through.
        canvas.drawRect(clipRect, paint)

        // 绘制文本（如果需要）
        if (showText) {
            val centerX = width / 2f
            val centerY = height / 2f
            // Line height is taken as textSize rather than measured from font metrics, and the gap
            // between the lines is 30 percent of it.
            val textHeight = textSize
            val lineSpacing = textHeight * 0.3f // 两行之间的间距

            // 计算文本垂直位置
            val totalTextHeight = textHeight * 2 + lineSpacing
            // Example: height 200 and textSize 30 give a gap of 9, a block height of 69 and startY
            // 65.5, so the label baseline falls at 80.5 and the percentage baseline at 119.5. Each
            // baseline sits half a line below its slot's top, and the percentage is truncated, so
            // 99.9 shows 99%.
            val startY = centerY - (totalTextHeight / 2f)

            // 绘制当前模式
            val modeText = getModeText()
            // 模式文本位置（上半部分）
            canvas.drawText(modeText, centerX,
                startY + textHeight/2f, modeTextPaint)

            // 绘制进度百分比
            val percentText = "${progress.toInt()}%"
            // 百分比文本位置（下半部分）
            canvas.drawText(percentText, centerX,
                startY + textHeight + lineSpacing + textHeight/2f, textPaint)
        }
    }
}
