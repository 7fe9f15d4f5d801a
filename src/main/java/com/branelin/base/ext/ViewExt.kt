/*
 * Draws a view into a new ARGB_8888 bitmap. If the view has no measured size yet, it is first
 * measured and laid out at its natural size.
 */
package com.branelin.base.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * View的扩展函数
 *
 */

/**
 * 将View安全地转换为Bitmap。
 * 如果View宽高为0，会确保其先进行测量和布局，以及视图内容，然后再进行绘制，
 * 解决因View未显示/未布局而导致Canvas绘制范围为0的问题。
 */
fun View.toBitmapSafely(): Bitmap {
    // 检查视图是否已经测量和布局。如果没有，则强制进行。
    if (this.measuredWidth == 0 || this.measuredHeight == 0) {
        // UNSPECIFIED lets the view pick its content size. Laying it out at 0,0 makes drawing
        // start at the bitmap's origin.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        measure(widthSpec, heightSpec)
        layout(0, 0, measuredWidth, measuredHeight)
    }

    // 确保生成的 Bitmap 宽高至少为 1，以满足 Bitmap.createBitmap 的要求
    val width = measuredWidth.coerceAtLeast(1)
    val height = measuredHeight.coerceAtLeast(1)

    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    this.draw(canvas)

    return bitmap
}
