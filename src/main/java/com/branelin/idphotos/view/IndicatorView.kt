/*
 * Draws a page indicator as a row of count rounded shapes, where the selected item is a wider pill
 * and the others are circles. Colours and sizes come from IndicatorView XML attributes. onMeasure
 * works out the row's width, and onDraw lays the shapes out from the left using the same widths.
 * setCount triggers a new layout because the total width depends on the count. setSelectedIndex
 * only redraws, because the pill's width counts once whichever item holds it.
 */
package com.branelin.idphotos.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.branelin.idphotos.R

class IndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Defaults to 4 until setCount is called.
     */
    private var count = 4 // 指示器总数量
    /**
     * Not checked against count; if it is outside 0 until count, every item is drawn as a circle
     * in unselectedColor.
     */
    private var selectedIndex = 0 // 当前选中项索引
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG) // 画笔，开启抗锯齿

    // 自定义属性变量
    private var selectedColor: Int = 0 // 选中颜色
    private var unselectedColor: Int = 0 // 未选中颜色
    private var circleSize: Float = 0f // 普通圆点的直径（像素）
    private var ovalWidth: Float = 0f // 选中椭圆的宽度（像素）
    private var indicatorSpacing: Float = 0f // 圆点之间的间距（像素）

    init {
        // 解析XML中设置的自定义属性（IndicatorView_*）
        val ta = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView)
        // Both colours share the same fallback, so without XML attributes the selected item
        // differs only by its width.
        selectedColor = ta.getColor(R.styleable.IndicatorView_selectedColor, ContextCompat.getColor(context, com.branelin.base.R.color.cszn_primary))
        unselectedColor = ta.getColor(R.styleable.IndicatorView_unselectedColor, ContextCompat.getColor(context, com.branelin.base.R.color.cszn_primary))
        // getDimension returns pixels, so these fallback values are raw pixels, not dp.
        circleSize = ta.getDimension(R.styleable.IndicatorView_circleSize, 16f) // 普通圆点直径（默认16）
        ovalWidth = ta.getDimension(R.styleable.IndicatorView_ovalWidth, 36f) // 选中椭圆宽度（默认36）
        indicatorSpacing = ta.getDimension(R.styleable.IndicatorView_indicatorSpacing, 12f) // 圆点间距（默认12）
        ta.recycle()
    }

    // 测量控件尺寸：根据数量、圆点尺寸、间距计算总宽高
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 普通圆点宽度（总数-1个，因为选中状态是椭圆，其余是圆形）
        val circleTotalWidth = circleSize * (count - 1) // 除去选中项的普通圆点总宽度
        // With the defaults and count 4: the circles take 16*3=48, and the pill plus spacing take
        // 36+12*3=72, so the width is 120 and the height is 16.
        val totalSpaceWidth = ovalWidth + indicatorSpacing * (count - 1) // 所有圆点间距总宽度 + 选中椭圆宽度
        val measuredWidth = circleTotalWidth + totalSpaceWidth // 控件总宽度
        val measuredHeight = circleSize // 椭圆高度与圆点直径一致，控件总高度取圆点直径

        // The measure specs are ignored, so the parent's limits and any padding have no effect;
        // toInt drops fractions.
        setMeasuredDimension(measuredWidth.toInt(), measuredHeight.toInt())
    }

    // 绘制指示器：从左到右依次绘制每个元素
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With the defaults and item 0 selected, the left edges are 0, 48, 76 and 104, and the
        // last shape ends at 120, matching the measured width.
        var currentLeft = 0f // 当前绘制元素的左边界（从0开始累加）

        // 遍历绘制每个指示器
        for (i in 0 until count) {
            // 设置画笔颜色：选中项用selectedColor，其余用unselectedColor
            paint.color = if (i == selectedIndex) selectedColor else unselectedColor

            // 计算当前元素的水平边界
            val currentWidth = if (i == selectedIndex) ovalWidth else circleSize // 选中项用椭圆宽度，其余用圆点直径
            // A corner radius of half the height turns a 16x16 rect into a circle and a 36x16 rect
            // into a pill.
            val rect = RectF(
                currentLeft, // 左边界：当前累加的currentLeft
                0f, // 上边界：贴顶部
                currentLeft + currentWidth, // 右边界：当前左边界 + 元素宽度
                circleSize // 下边界：高度等于圆点直径
            )

            // 绘制圆角矩形
            canvas.drawRoundRect(rect, circleSize / 2, circleSize / 2, paint)

            // 累加currentLeft：为下一个元素预留位置（当前元素宽度 + 间距）
            currentLeft += currentWidth + indicatorSpacing
        }
    }

    // 外部调用：设置指示器总数量（数量变化时重新触发测量和绘制）
    fun setCount(count: Int) {
        // Not validated; count 0 measures -16+36-12=8 px wide with the defaults and draws nothing.
        this.count = count
        requestLayout() // 重新测量尺寸（数量变化影响控件宽度）
        invalidate() // 重新绘制指示器
    }

    // 外部调用：设置当前选中的索引位置（位置变化时只需重绘，无需重新测量）
    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index
        invalidate() // 仅重绘（位置变化不影响控件宽高）
    }
}
