/*
 * Runs only the last action of a burst on the main thread, once no newer action has arrived within
 * delayMillis.
 */
package cc.branelin.chat.uikit.utils

import android.os.Handler
import android.os.Looper

class Debouncer(private val delayMillis: Long = 300L) {
    private val handler = Handler(Looper.getMainLooper())
    private var runnable: Runnable? = null

    fun debounce(action: () -> Unit) {
        runnable?.let { handler.removeCallbacks(it) }
        runnable = Runnable { action() }
        handler.postDelayed(runnable!!, delayMillis)
    }
}
