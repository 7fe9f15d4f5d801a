package com.branelin.testutil

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper until [done] holds (work arriving from other threads), for at most [timeoutMillis]. With [tick],
 * each round also moves the looper's clock on by it, so that delayed work falls due.
 */
fun awaitMain(tick: Duration? = null, timeoutMillis: Long = 5000, done: () -> Boolean) {
    val looper = shadowOf(Looper.getMainLooper())
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done() && System.currentTimeMillis() < end) {
        if (tick == null) looper.idle() else looper.idleFor(tick)
        Thread.sleep(5)
    }
}

/** [awaitMain], then fails unless [done] holds. */
fun until(tick: Duration? = null, timeoutMillis: Long = 5000, done: () -> Boolean) {
    awaitMain(tick, timeoutMillis, done)
    assertTrue(done())
}
