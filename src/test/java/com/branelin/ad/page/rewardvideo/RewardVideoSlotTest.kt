/*
 * Drives RewardVideoSlot directly on a plain Activity and records every event it reports, in
 * order. allowed is read through a lambda each time the slot asks, so changing it mid-test affects
 * the slot's next check. Each step idles the main looper so queued callbacks have landed before
 * the events are compared.
 */
package com.branelin.ad.page.rewardvideo

import android.app.Activity
import android.os.Looper
import com.branelin.ad.page.rewardvideo.RewardVideoSlot.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** One placement of the TopOn reward video: load, play, reward and close, and the ways a slot fails. */
@RunWith(RobolectricTestRunner::class)
class RewardVideoSlotTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<Event>()
    private var allowed = true

    /**
     * Both tests pass their events to the same list, and the second test clears it between slots.
     */
    private fun slot(placementId: String) = RewardVideoSlot(activity, placementId, { allowed }) { _, e -> events += e }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aLoadedAdPlaysToARewardedClose() {
        val slot = slot("rv-play")
        slot.load(mapOf("businessType" to "make_money"))
        idle()
        assertEquals(listOf(Event.READY), events)

        slot.show()
        idle()
        assertEquals(listOf(Event.READY, Event.STARTED, Event.CLOSED), events)
        assertTrue(slot.shown && slot.completed && slot.rewarded)
        // The reward must be tied to the one impression the slot recorded.
        assertEquals(slot.impressionIds.single(), slot.rewardId)
        assertFalse(slot.ready)
    }

    @Test
    fun aSlotFailsOnceAndDropsLaterCallbacks() {
        // A slot with an empty placement id must report FAILED on load.
        slot("").load(emptyMap())
        idle()
        assertEquals(listOf(Event.FAILED), events)

        events.clear()
        val slot = slot("rv-revoked")
        slot.load(emptyMap())
        idle()
        slot.show()
        // allowed is turned off after show but before the looper runs, so the pending callbacks
        // find it false; FAILED is the last event, and nothing is shown or rewarded.
        allowed = false
        idle()
        assertEquals(listOf(Event.READY, Event.FAILED), events)
        assertFalse(slot.rewarded || slot.shown)
    }
}
