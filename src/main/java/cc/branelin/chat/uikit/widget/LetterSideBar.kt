/*
 * Draws a column of letters, centred in the view, and turns touches on it into letter choices.
 * setLetters, the size setters and onSizeChanged each rerun calculateLayoutParams, which fills
 * itemHeight and contentStartY. onDraw and onTouchEvent both rely on those two values, so they
 * must be recomputed after any change to the letters, the paints or the height. A press or drag
 * stores the letter under the finger, draws it with the larger selected paint and calls the
 * listener. Release or cancel clears the selection again.
 */
package cc.branelin.chat.uikit.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.branelin.base.R

/**
 * 通用字母侧边栏
 * - View 的尺寸和样式属性优先从 XML/AttributeSet 读取，然后通过公开方法提供运行时修改能力。
 */
class LetterSideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var letters: List<String> = emptyList()
    /**
     * Holds the letter drawn with selectedLetterPaint, and is compared with each touched letter so
     * the listener fires only when the letter changes.
     */
    private var currentLetter: String = ""
    private var listener: ((String) -> Unit)? = null

    private val textPaint: Paint
    /**
     * Both paints get the same colour and centre alignment, so they differ only in text size.
     */
    private val selectedLetterPaint: Paint

    private var letterSpacing = dpToPx(2f)
    private var itemHeight = 0f
    private var contentStartY = 0f
    private var maxTextHeight = 0f

    init {
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.cszn_text_primary)
            textAlign = Paint.Align.CENTER
        }
        selectedLetterPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.cszn_text_primary)
            textAlign = Paint.Align.CENTER
        }

        // XML attributes override the dp and dimension defaults, and the typed array is recycled
        // in finally even if a lookup throws.
        context.obtainStyledAttributes(attrs, cc.branelin.chat.uikit.R.styleable.LetterSideBar).apply {
            try {
                letterSpacing = getDimension(
                    cc.branelin.chat.uikit.R.styleable.LetterSideBar_letterSpacing,
                    dpToPx(2f)
                )
                textPaint.textSize = getDimension(
                    cc.branelin.chat.uikit.R.styleable.LetterSideBar_letterTextSize,
                    resources.getDimension(R.dimen.cszn_text_small)
                )
                selectedLetterPaint.textSize = getDimension(
                    cc.branelin.chat.uikit.R.styleable.LetterSideBar_letterSelectedTextSize,
                    resources.getDimension(R.dimen.cszn_text_xlarge)
                )
            } finally {
                recycle()
            }
        }
    }

    fun setLetters(letters: List<String>) {
        this.letters = letters
        calculateLayoutParams()
        invalidate()
    }

    fun setOnLetterSelectedListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    fun setLetterSpacingDp(dp: Float) {
        letterSpacing = dpToPx(dp)
        calculateLayoutParams()
        invalidate()
    }

    fun setLetterTextSize(normalSizeDp: Float, selectedSizeDp: Float) {
        textPaint.textSize = dpToPx(normalSizeDp)
        selectedLetterPaint.textSize = dpToPx(selectedSizeDp)
        calculateLayoutParams()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        calculateLayoutParams()
    }

    private fun calculateLayoutParams() {
        // With no letters the old layout values are kept, and onDraw and onTouchEvent also return
        // early in that case.
        if (letters.isEmpty()) return
        val textMetrics = textPaint.fontMetrics
        val selectedMetrics = selectedLetterPaint.fontMetrics
        // The taller of the two fonts sets each row's height, so a row does not grow when its
        // letter becomes selected.
        maxTextHeight = maxOf(
            textMetrics.descent - textMetrics.ascent,
            selectedMetrics.descent - selectedMetrics.ascent
        )
        val availableHeight = height.toFloat() / letters.size
        // Each row is the text height plus spacing, but shrinks if all rows would not fit. For
        // example, a height of 1000 px with 26 letters gives about 38.5 px available; with 30 px
        // text and 6 px spacing each row is 36 px, the rows total 936 px and start at 32 px.
        itemHeight = minOf(maxTextHeight + letterSpacing, availableHeight)
        val totalHeight = itemHeight * letters.size
        contentStartY = (height - totalHeight) / 2
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) return

        letters.forEachIndexed { index, letter ->
            val paint = if (letter == currentLetter) selectedLetterPaint else textPaint
            val metrics = paint.fontMetrics
            // The baseline centres the text box inside its row; ascent is negative, so subtracting
            // it moves down to the baseline. With a 36 px row, 30 px text and an ascent of -24, y
            // is contentStartY + index * 36 + 3 + 24.
            val y = contentStartY + index * itemHeight +
                (itemHeight - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent

            canvas.drawText(
                letter,
                width / 2f,
                y,
                paint
            )
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (letters.isEmpty()) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                // The touch offset is divided by the row height and truncated, then clamped so
                // touches above or below the column pick the first or last letter. With y = 100, a
                // start of 32 and rows of 36, 68 / 36 = 1.88, which selects index 1.
                val index = ((event.y - contentStartY) / itemHeight)
                    .toInt()
                    .coerceIn(0, letters.lastIndex)
                val letter = letters.getOrNull(index) ?: return true
                if (letter != currentLetter) {
                    currentLetter = letter
                    listener?.invoke(letter)
                    invalidate()
                }
                // Returning true for ACTION_DOWN keeps the following MOVE and UP events coming to
                // this view.
                return true
            }

            // Releasing or cancelling clears the highlight, so every letter draws with the normal paint again.
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                currentLetter = ""
                invalidate()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun dpToPx(dp: Float): Float {
        return dp * resources.displayMetrics.density + 0.5f
    }
}
