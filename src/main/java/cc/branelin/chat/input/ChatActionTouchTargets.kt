/*
 * Enlarges the hit areas of the emoji, more and send controls inside a parent to at least 48dp and
 * gives each control an accessibility label. install replaces the parent's touch delegate with one
 * that, on each touch down, picks the nearest visible, enabled control whose enlarged bounds
 * contain the touch. It then forwards the rest of that gesture to the chosen control until up or
 * cancel.
 */
package cc.branelin.chat.input

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import kotlin.math.max

object ChatActionTouchTargets {
    fun install(parent: ViewGroup) {
        val controls =
            listOf(
                R.id.img_emoji to "表情",
                R.id.img_more to "发送图片",
                R.id.txt_send to "发送",
            ).map { (id, description) ->
                parent.findViewById<View>(id).apply { contentDescription = description }
            }
        // 48dp in pixels; at density 2.0 this is 96.
        val minimumTouchTarget = (48 * parent.resources.displayMetrics.density).toInt()
        val bounds = Rect()
        parent.touchDelegate =
            object : TouchDelegate(bounds, parent) {
                private var activeDelegate: TouchDelegate? = null

                override fun onTouchEvent(event: MotionEvent): Boolean {
                    // On touch down, grow each visible control to the minimum touch size and
                    // route the gesture to the nearest one whose enlarged bounds contain the touch.
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        activeDelegate =
                            controls
                                .asSequence()
                                .filter { it.isShown && it.isEnabled }
                                .map { view ->
                                    val rect = Rect(0, 0, view.width, view.height)
                                    // Moves the view's own bounds into the parent's coordinates,
                                    // the frame in which the event's x and y are given.
                                    parent.offsetDescendantRectToMyCoords(view, rect)
                                    // Negative insets grow the rect. At 96 px, a 60x40 view grows
                                    // by 18 and 28 per side to 96x96. An odd shortfall ends one
                                    // pixel short because of integer division.
                                    rect.inset(
                                        -max(0, minimumTouchTarget - rect.width()) / 2,
                                        -max(0, minimumTouchTarget - rect.height()) / 2,
                                    )
                                    view to rect
                                }.filter { (_, rect) -> rect.contains(event.x.toInt(), event.y.toInt()) }
                                .minByOrNull { (_, rect) ->
                                    val x = event.x - rect.exactCenterX()
                                    val y = event.y - rect.exactCenterY()
                                    // Squared distance is enough to rank which center is nearest
                                    // where enlarged rects overlap.
                                    x * x + y * y
                                }?.let { (view, rect) -> TouchDelegate(rect, view) }
                    }
                    // Move and up events reuse the delegate chosen at down; with none, the event
                    // is reported as unhandled.
                    val handled = activeDelegate?.onTouchEvent(event) == true
                    if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                        activeDelegate = null
                    }
                    return handled
                }
            }
    }
}
