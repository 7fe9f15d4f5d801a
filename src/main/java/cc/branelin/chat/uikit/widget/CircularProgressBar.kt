/*
 * Draws a circular progress ring with up to two centered text lines: a mode label above a
 * percentage. Colors, stroke width, text size, line spacing and the mode labels are read from XML
 * attributes once in init. Setters store new values and call invalidate, and onDraw repaints from
 * the stored fields. getProgressRate turns progressValue and maxProgress into the 0..1 fraction
 * that drives both the arc sweep and the listener callback. Set max before progress, because the
 * progress clamp reads the max in effect at that moment, and changing max later does not re-clamp
 * the stored progress.
 */
package cc.branelin.chat.uikit.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import cc.branelin.chat.client.utils.ChatLogUtil

class CircularProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Modes are plain ints and can also come from the cpb_mode attribute; onDraw gives any value
     * it does not recognise no label, the same as MODE_NONE.
     */
    companion object {
        const val TAG = "CircularProgressBar"
        // 模式常量
        const val MODE_NONE = 0     // 无标识 - 不显示模式文本
        const val MODE_UPLOAD = 1   // 上传中
        const val MODE_DOWNLOAD = 2 // 下载中
        const val MODE_LOADING = 3  // 处理中
        const val MODE_DONE = 4     // 已完成
    }

    /**
     * Raw progress in the same units as maxProgress, not a percentage; both progress setters cap
     * it at maxProgress.
     */
    private var progressValue = 0f
    private var maxProgress = 100

    private var strokeWidth = 10f
    private var textSize = 32f
    private var lineSpacing = 4f // 行间距

    private var backgroundColor = Color.LTGRAY
    private var primaryColor = Color.parseColor("#6DCAEC")

    private var textColor = Color.BLACK
    /**
     * paint draws both rings and is reconfigured at the start of each onDraw; textPaint is set up
     * once in init, so its size and color stay at the attribute values.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rectF = RectF()

    // 模式文本
    private var textUpload = "上传中"
    private var textDownload = "下载中"
    private var textLoading = "处理中"
    private var textDone = "已完成"

    // 当前模式
    private var mode = MODE_NONE

    private var listener:OnProgressChangeListener? = null

    init {
        // 获取自定义属性
        val a = context.obtainStyledAttributes(
            attrs, cc.branelin.chat.uikit.R.styleable.CircularProgressBar)

        // 获取初始模式
        mode = a.getInt(cc.branelin.chat.uikit.R.styleable.CircularProgressBar_cpb_mode, MODE_NONE)

        // 获取自定义文本
        textUpload = a.getString(cc.branelin.chat.uikit.R.styleable.CircularProgressBar_cpb_textUpload) ?: textUpload
        textDownload = a.getString(cc.branelin.chat.uikit.R.styleable.CircularProgressBar_cpb_textDownload) ?: textDownload
        textLoading = a.getString(cc.branelin.chat.uikit.R.styleable.CircularProgressBar_cpb_textLoading) ?: textLoading
        textDone = a.getString(cc.branelin.chat.uikit.R.styleable.CircularProgressBar_cpb_textDone) ?: textDone

        // The fallback 32f is in pixels, since getDimension returns pixels; a dp or sp value given
        // in XML is converted for the current display.
        textSize = a.getDimension(cc.branelin.chat.uikit.R.styleable.CircularProgressBar_cpb_progressTextSize, 32f)
        textColor = a.getColor(cc.branelin.chat.uikit.R.styleable.CircularProgressBar_cpb_progressTextColor, textColor)
        primaryColor = a.getColor(cc.branelin.chat.uikit.R.styleable.CircularProgressBar_cpb_primaryColor, primaryColor)
        backgroundColor = a.getColor(cc.branelin.chat.uikit.R.styleable.CircularProgressBar_cpb_backgroundColor, backgroundColor)
        strokeWidth = a.getDimension(cc.branelin.chat.uikit.R.styleable.CircularProgressBar_cpb_strokeWidth, strokeWidth)
        lineSpacing = a.getDimension(
            cc.branelin.chat.uikit.R.styleable.CircularProgressBar_cpb_lineSpacing, 4f)

        // Recycle only after every attribute has been read; the TypedArray must not be touched
        // afterwards.
        a.recycle()

        // 初始化文字画笔
        textPaint.apply {
            textAlign = Paint.Align.CENTER
            textSize = this@CircularProgressBar.textSize
            color = textColor
        }
    }

    /**
     * Only progress assignments and setProgressAndMode notify the listener; setMode, max and the
     * style setters do not.
     */
    fun setOnProgressChangeListener(listener: OnProgressChangeListener?){
        this.listener = listener
    }

    // 最大进度
    var max: Int
        get() = maxProgress
        set(value) {
            // Negative values become 0, which getProgressRate treats as an empty ring and onDraw
            // shows as 0%.
            maxProgress = value.coerceAtLeast(0)
        }

    // 当前进度
    var progress: Float
        get() = progressValue
        set(value) {
            // Example: with max 200, setting 250 stores 200 and reports rate 1.0, while setting 50
            // reports rate 0.25. The listener runs synchronously, before the redraw happens.
            progressValue = value.coerceAtMost(maxProgress.toFloat())
            listener?.onChange(maxProgress, progressValue, getProgressRate())
            invalidate()
        }

    // 设置模式
    fun setMode(newMode: Int) {
        mode = newMode
        invalidate()
    }

    /**
     * Sets progress and mode, then makes one listener call and one invalidate, so the next frame
     * sees both new values together.
     */
    fun setProgressAndMode(newProgress: Float, newMode: Int) {
        ChatLogUtil.d(TAG,"setProgressAndMode newMode:$newMode, value:$newProgress")
        progressValue = newProgress.coerceAtMost(maxProgress.toFloat())
        this.mode = newMode
        listener?.onChange(maxProgress, progressValue, getProgressRate())
        invalidate()
    }

    // 主色调
    fun setPrimaryColor(color: Int) {
        primaryColor = color
        invalidate()
    }

    // 背景色
    override fun setBackgroundColor(color: Int) {
        backgroundColor = color
        invalidate()
    }

    // 圆形宽度
    fun setCircleWidth(width: Float) {
        strokeWidth = width
        invalidate()
    }

    /**
     * The check for a max of 0 avoids dividing by zero. Progress is read through its getter, which
     * returns progressValue.
     */
    private fun getProgressRate(): Float = if (maxProgress == 0) 0f else progress / maxProgress

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width.toFloat()
        val height = height.toFloat()
        val centerX = width / 2
        val centerY = height / 2
        // The radius fits the shorter side, and half the stroke is subtracted below because the
        // stroke is centered on the path; this keeps it inside the view. Example: a 200x160 view
        // with stroke 10 draws radius 75 centered at (100, 80).
        val radius = minOf(width, height) / 2
        val padding = strokeWidth / 2

        // 绘制背景圆
        paint.apply {
            style = Paint.Style.STROKE
            strokeWidth = this@CircularProgressBar.strokeWidth
            color = backgroundColor
        }
        canvas.drawCircle(centerX, centerY, radius - padding, paint)

        // 绘制进度圆
        paint.color = primaryColor
        // Uses the same inset square as the background circle, so the arc lies exactly over the
        // track.
        rectF.set(
            centerX - radius + padding,
            centerY - radius + padding,
            centerX + radius - padding,
            centerY + radius - padding
        )
        // An angle of -90 starts at twelve o'clock and a positive sweep runs clockwise, so rate
        // 0.25 sweeps 90 degrees and ends at three o'clock.
        canvas.drawArc(
            rectF,
            -90f, // 起始角度
            360f * getProgressRate(), // 扫过角度
            false,
            paint
        )

        // 根据模式确定显示文本
        val modeText = when (mode) {
            MODE_UPLOAD -> textUpload
            MODE_DOWNLOAD -> textDownload
            MODE_LOADING -> textLoading
            MODE_DONE -> textDone
            else -> ""  // MODE_NONE 或其他模式不显示模式文本
        }

        // 确定是否显示百分比
        val percentText = if (mode == MODE_LOADING || mode == MODE_DONE) {
            ""
        } else {
            "${if (maxProgress == 0) 0 else (progress * 100 / maxProgress).toInt()}%"
        }

        // 计算文本总高度（两行文本+行间距）
        val fontMetrics = textPaint.fontMetrics
        // For UPLOAD, DOWNLOAD and NONE the percentage is progress*100/max, truncated, so 50 of
        // 200 shows 25% and 199.9 of 200 shows 99%. fontMetrics.top is negative relative to the
        // baseline, so bottom minus top is the full line height.
        val singleTextHeight = fontMetrics.bottom - fontMetrics.top

        // 根据是否显示百分比调整行数
        val textLines = if (percentText.isNotEmpty()) 2 else 1

        // The line count depends only on the percentage, so with MODE_NONE the empty mode line
        // still takes the first slot and the percentage sits below center.
        val totalTextHeight = if (textLines > 1) {
            singleTextHeight * 2 + lineSpacing
        } else {
            singleTextHeight
        }

        // 计算文本起始Y坐标（垂直居中）
        val startY = centerY - (totalTextHeight / 2) - fontMetrics.top

        // 绘制模式文本（第一行）
        if (modeText.isNotEmpty()) {
            // startY is a baseline: centerY minus half the block height is the block's top, and
            // subtracting the negative top moves down to the first baseline. Example: top -30,
            // bottom 8, spacing 4 and centerY 100 give a block height of 80 and a baseline of 90.
            canvas.drawText(
                modeText,
                centerX,
                startY,
                textPaint
            )
        }

        // 绘制百分比（第二行）
        if (percentText.isNotEmpty()) {
            // The second baseline is one line height plus the spacing below the first; with the
            // numbers above it lands at 132.
            val percentY = startY + singleTextHeight + lineSpacing
            canvas.drawText(
                percentText,
                centerX,
                percentY,
                textPaint
            )
        }
    }

    /**
     * Receives the clamped progress and its 0..1 rate; the rate is 0 whenever max is 0.
     */
    interface OnProgressChangeListener{
        fun onChange(max: Int, progress: Float, rate: Float)
    }
}
