/*
 * Turns vertical flings into moves between neighbouring video posts. update keeps the ordered,
 * de-duplicated videos that have a first media URL. select, or a navigation that onNavigate
 * accepts, sets the current post. onTouchEvent forwards touches to a GestureDetector whose fling
 * handler chooses the next or previous video, and the current id changes only when onNavigate
 * returns true.
 */
package com.branelin.idphotos.page.home

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import com.branelin.idphotos.feed.DynamicPost
import kotlin.math.abs

class DynamicVideoSwipeNavigator(
    context: Context,
    initialLocalId: String,
    private val onNavigate: (DynamicPost, direction: Int) -> Boolean
) {
    private var currentLocalId: String = initialLocalId
    private var videos: List<DynamicPost> = emptyList()
    /**
     * Thresholds are 72 dp and 600 dp/s scaled to pixels; at density 3 they are 216 px and 1800
     * px/s.
     */
    private val distanceThreshold = context.resources.displayMetrics.density * 72f
    private val velocityThreshold = context.resources.displayMetrics.density * 600f
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true on down keeps the detector tracking the gesture so it can report the
        // fling.
        override fun onDown(event: MotionEvent): Boolean = true

        override fun onFling(
            start: MotionEvent?,
            end: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            val origin = start ?: return false
            val dx = end.x - origin.x
            val dy = end.y - origin.y
            // A fling must be long, fast and mostly vertical, meaning |dy| must exceed 1.25 ×
            // |dx|; with dx = 100 and dy = 120 it is rejected.
            if (abs(dy) < distanceThreshold || abs(velocityY) < velocityThreshold || abs(dy) <= abs(dx) * 1.25f) {
                return false
            }
            val direction = when {
                // An upward fling (negative dy) moves to the next index, and a downward fling
                // moves to the previous one.
                dy < 0f -> 1
                else -> -1
            }
            // An unknown current id gives -1, so a forward fling lands on index 0 and a backward
            // fling finds nothing and returns false.
            val currentIndex = videos.indexOfFirst { it.localId == currentLocalId }
            val target = videos.getOrNull(currentIndex + direction) ?: return false
            return onNavigate(target, direction).also { handled ->
                if (handled) currentLocalId = target.localId
            }
        }
    })

    fun update(posts: List<DynamicPost>) {
        // Content type 3 marks video posts.
        videos = posts.asSequence()
            .filter { it.contentType == 3 && !it.mediaUrls.firstOrNull().isNullOrBlank() }
            .distinctBy { post -> post.serverId?.let { "server-$it" } ?: post.localId }
            .toList()
    }

    fun select(localId: String) {
        currentLocalId = localId
    }

    fun onTouchEvent(event: MotionEvent) {
        detector.onTouchEvent(event)
    }
}
