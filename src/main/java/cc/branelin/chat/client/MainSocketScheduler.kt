/*
 * Runs socket work on the main thread through a main-looper Handler and reads time from the
 * monotonic elapsed-since-boot clock.
 */
package cc.branelin.chat.client

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

class MainSocketScheduler : SocketScheduler {
    private val handler = Handler(Looper.getMainLooper())
    override fun execute(action: () -> Unit) {
        handler.post { action() }
    }

    override fun schedule(action: Runnable, delay: Long) {
        handler.postDelayed(action, delay)
    }

    /**
     * Removal matches the Runnable instance given to schedule.
     */
    override fun cancel(action: Runnable) {
        handler.removeCallbacks(action)
    }

    override fun now(): Long {
        return SystemClock.elapsedRealtime()
    }
}
