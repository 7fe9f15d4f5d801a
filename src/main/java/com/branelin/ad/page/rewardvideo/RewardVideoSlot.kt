/*
 * Drives one rewarded-video placement of the ad SDK through load, show and close, and reports
 * progress to the owner through `event`. `load` ends in READY or FAILED. `show` leads to STARTED,
 * then CLOSED, with INCOME once revenue is known. A shared 15-second timeout covers both loading
 * and presenting. SDK callbacks are re-posted to the main thread and dropped once the slot has
 * failed, closed or been disposed. The show id and revenue gathered from each callback stay
 * readable after the slot ends.
 */
package com.branelin.ad.page.rewardvideo

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.ATSDKGlobalSetting
import com.anythink.core.api.ATShowConfig
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoExListener
import android.content.Context
import java.util.UUID

internal class RewardVideoSlot(
    private val activity: Activity,
    val placementId: String,
    private val allowed: () -> Boolean,
    private val event: (RewardVideoSlot, Event) -> Unit
) : ATRewardVideoExListener {

    enum class Event { READY, FAILED, STARTED, INCOME, CLOSED }

    private val handler = Handler(Looper.getMainLooper())
    private val sdk = ATRewardVideoAd(activity, placementId)
    /**
     * The same Runnable instance is posted by both `load` and `show`, so `removeCallbacks` can
     * cancel whichever timeout is pending.
     */
    private val timeout = Runnable { fail() }
    /**
     * `loading` is true from `load` until the load outcome arrives. `presenting` blocks a repeat
     * `show`. `retired` is set by `dispose`. `closed` ends the slot after a failure or a close.
     */
    private var loading = false
    private var presenting = false
    private var retired = false
    private var closed = false

    val impressionIds = linkedSetOf<String>()
    val estimateId = UUID.randomUUID().toString()
    var estimateRequested = false
    var estimatedCoins: Int? = null
    var rewarded = false
        private set
    var rewardId: String? = null
        private set
    var shown = false
        private set
    var completed = false
        private set
    var publisherRevenue: Double? = null
        private set

    fun load(extra: Map<String, Any?>) {
        if (!allowed() || retired) {
            // When the slot is already retired, `fail` returns at once, so no FAILED event is
            // sent.
            fail()
            return
        }
        sdk.setAdListener(this)
        sdk.setLocalExtra(extra)
        sdk.checkValidAdCaches()?.takeIf { it.isNotEmpty() }
            ?.let { ATSDKGlobalSetting.clearCache(placementId, it) }
        loading = true
        // If neither a loaded nor a failed callback arrives within 15 seconds, the timeout fails
        // the slot.
        handler.postDelayed(timeout, 15_000)
        sdk.load()
    }

    fun show() {
        if (presenting) return
        if (!allowed() || !ready) {
            fail()
            return
        }
        presenting = true
        // The load timeout is replaced by a fresh 15-second window, which play start cancels.
        handler.removeCallbacks(timeout)
        handler.postDelayed(timeout, 15_000)
        sdk.show(activity, ATShowConfig.Builder().build())
    }

    val ready: Boolean
        get() = !retired && !closed && sdk.isAdReady

    fun dispose() {
        retired = true
        // A null token removes the timeout and any queued dispatches.
        handler.removeCallbacksAndMessages(null)
        sdk.setAdListener(null)
    }

    // Runs SDK callbacks on the main thread, dropping them once the slot is finished.
    private fun dispatch(action: () -> Unit) {
        handler.post {
            // The check runs when the posted block executes, so callbacks queued before a fail or
            // close are dropped too.
            if (!retired && !closed) action()
        }
    }

    private fun remember(info: ATAdInfo?) {
        info?.showId?.takeIf { it.isNotBlank() }?.let(impressionIds::add)
        // Only the first finite, positive revenue is kept, so INCOME fires at most once. Given 0.0
        // and then 0.02, the slot stores 0.02; a later 0.03 is ignored.
        info?.publisherRevenue
            ?.takeIf { it.isFinite() && it > 0 }
            ?.takeIf { publisherRevenue == null }
            ?.let {
                publisherRevenue = it
                event(this, Event.INCOME)
            }
    }

    private fun fail() {
        if (retired || closed) return
        // Setting `closed` first makes FAILED fire at most once per slot.
        closed = true
        loading = false
        handler.removeCallbacks(timeout)
        event(this, Event.FAILED)
    }

    override fun onRewardedVideoAdLoaded() = dispatch {
        // A late load callback, for example one arriving after the timeout has failed the slot, is
        // ignored.
        if (!loading) return@dispatch
        loading = false
        handler.removeCallbacks(timeout)
        // The SDK's ready state is checked again, and the slot fails if the ad is not actually
        // ready.
        if (ready) event(this, Event.READY) else fail()
    }

    override fun onRewardedVideoAdFailed(error: AdError?) = dispatch {
        // A load error matters only while loading. A late error, after the timeout for example, is
        // ignored.
        if (loading) fail()
    }

    override fun onRewardedVideoAdPlayStart(info: ATAdInfo?) = dispatch {
        // A playback that starts after permission has been withdrawn fails the slot.
        if (!allowed()) {
            fail()
            return@dispatch
        }
        handler.removeCallbacks(timeout)
        remember(info)
        shown = true
        event(this, Event.STARTED)
    }

    override fun onRewardedVideoAdPlayEnd(info: ATAdInfo?) = dispatch {
        remember(info)
        completed = true
    }

    override fun onRewardedVideoAdPlayFailed(error: AdError?, info: ATAdInfo?) = dispatch {
        remember(info)
        fail()
    }

    override fun onRewardedVideoAdClosed(info: ATAdInfo?) = dispatch {
        remember(info)
        // Setting `closed` before the event is sent drops any later callbacks.
        closed = true
        event(this, Event.CLOSED)
    }

    override fun onReward(info: ATAdInfo?) = dispatch {
        remember(info)
        rewarded = true
        // Without a non-blank show id in `info`, the most recent impression id is used as the
        // reward id.
        rewardId = info?.showId?.takeIf { it.isNotBlank() } ?: impressionIds.lastOrNull()
    }

    override fun onRewardedVideoAdAgainPlayStart(info: ATAdInfo?) = dispatch {
        remember(info)
        shown = true
    }

    override fun onRewardedVideoAdAgainPlayEnd(info: ATAdInfo?) = dispatch {
        remember(info)
        completed = true
    }

    override fun onRewardedVideoAdAgainPlayFailed(error: AdError?, info: ATAdInfo?) = dispatch {
        remember(info)
        fail()
    }

    override fun onAgainReward(info: ATAdInfo?) = onReward(info)

    override fun onRewardedVideoAdPlayClicked(info: ATAdInfo?) = Unit

    override fun onRewardedVideoAdAgainPlayClicked(info: ATAdInfo?) = Unit

    override fun onAgainRewardFailed(info: ATAdInfo?) = Unit

    override fun onDeeplinkCallback(info: ATAdInfo?, success: Boolean) = Unit

    override fun onDownloadConfirm(context: Context?, info: ATAdInfo?, confirm: ATNetworkConfirmInfo?) = Unit

    override fun onRewardFailed(info: ATAdInfo?) = Unit
}
