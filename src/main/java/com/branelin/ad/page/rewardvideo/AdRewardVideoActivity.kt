/*
 * Runs one reward-video ad session and reports the outcome to the caller. onCreate validates the
 * launch and calls refreshQuota, which fetches the user's eligible placements and starts loadNext.
 * Slot events then arrive in onSlotEvent, which shows the ad and starts a coin estimate. When a
 * rewarded ad closes, it opens the result dialog and polls settlement through checkSettlement. The
 * ended flag and the generation counter are shared by every async callback so that stale responses
 * do nothing. Every exit goes through finishPage, which returns RESULT_OK with the accumulated
 * summary.
 */
package com.branelin.ad.page.rewardvideo

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import com.blankj.utilcode.util.BarUtils
import com.branelin.ad.R
import com.branelin.ad.api.CalcGoldCoinsApi
import com.branelin.ad.api.RewardPlacementApi
import com.branelin.ad.api.RewardSettlement
import com.branelin.ad.api.RewardStatusApi
import com.branelin.ad.api.data.CalcGoldCoinsResponse
import com.branelin.ad.api.RewardPlacements
import com.branelin.ad.config.AD_REWARD_VIDEO_PARAMS
import com.branelin.ad.config.AD_REWARD_VIDEO_RESULT_KEY
import com.branelin.ad.config.getAdUserCustomParams
import com.branelin.ad.data.AdRewardVideoResult
import com.branelin.ad.data.MultiAdRewardVideoParams
import com.branelin.ad.utils.AdKVConfig
import com.branelin.ad.views.RewardResultDialog
import com.branelin.base.BaseActivity
import com.branelin.base.api.HttpData
import com.branelin.base.config.AppEventHelper
import com.branelin.base.config.AppKVBaseConfig
import com.branelin.base.dialog.LoadingHelper
import com.branelin.base.user.UserHelper
import com.branelin.base.utils.AppInfoHelper
import com.branelin.base.utils.ToastHelper
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import java.lang.ref.WeakReference

class AdRewardVideoActivity : BaseActivity(R.layout.activity_fragment_revard_video_container_page) {

    companion object {
        /**
         * Weak reference to the running session, so a finished page is not kept alive. onCreate
         * refuses to start while the referenced page has not ended.
         */
        private var liveSession = WeakReference<AdRewardVideoActivity>(null)
    }

    private var params: MultiAdRewardVideoParams? = null
    private var userId: Long? = null
    // Bumped to invalidate callbacks of earlier requests.
    private var generation = 0
    /**
     * Slot whose events drive the flow; events from any other slot except the preload are ignored.
     */
    private var active: RewardVideoSlot? = null
    /**
     * Background-loaded next placement for series ads; loadNext reuses it only when it is ready
     * and its id comes up next.
     */
    private var preloaded: RewardVideoSlot? = null
    /**
     * Placement ids still to try, consumed from the front by loadNext.
     */
    private var pending = mutableListOf<String>()
    /**
     * Ids from the last quota response with a positive count, deduplicated; used to choose the
     * preload candidate.
     */
    private var eligible = emptyList<String>()
    /**
     * Set once by finishPage or onDestroy; afterwards callbacks return early.
     */
    private var ended = false
    private var resultDialog: RewardResultDialog? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Collects shown, rewarded and completed flags plus impression ids from every retired slot for
     * the activity result.
     */
    private val summary = RewardPlaybackSummary()

    override fun isSupportAutoFillTitleBar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        userId = UserHelper.getUserId()
        // From API 33 the typed overload is used. Older releases read an untyped Parcelable, and
        // the safe cast below turns a wrong type into null params, which ends the page.
        val input = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(
                AD_REWARD_VIDEO_PARAMS,
                MultiAdRewardVideoParams::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>(AD_REWARD_VIDEO_PARAMS)
        }
        params = input as? MultiAdRewardVideoParams
        val current = liveSession.get()
        // Another page still running closes this one at once; its finishPage still sets a result
        // with an empty summary.
        if (current != null && !current.ended) {
            ToastHelper.showLongToast("广告正在加载，请稍后再试")
            finishPage()
            return
        }
        liveSession = WeakReference(this)
        // Only a fresh launch proceeds; a recreated instance with saved state finishes instead of
        // resuming.
        if (savedInstanceState == null && params != null && allowed()) refreshQuota() else finishPage()
    }

    private fun allowed(): Boolean {
        // The user id captured at creation must be positive and still current, so a logout or
        // account switch mid-session ends the page on the next check.
        return !ended && !isDestroyed && !isFinishing && (userId ?: 0L) > 0L && UserHelper.getUserId() == userId && !AppKVBaseConfig.getUserToken().isNullOrBlank() && AppEventHelper.prepareRewardAds(this)
    }

    private fun refreshQuota() {
        if (!allowed()) return finishPage()
        val input = params ?: return
        // Captured id; a later refresh or finishPage bumps generation and this response is
        // dropped.
        val request = ++generation
        LoadingHelper.showLoading(this, "广告加载中…")
        EasyHttp.post(this)
            .api(RewardPlacementApi(input.businessType ?: "make_money"))
            .request(object : HttpCallbackProxy<HttpData<RewardPlacements>>(this) {
                override fun onHttpSuccess(result: HttpData<RewardPlacements>) {
                    if (request != generation || ended) return
                    if (!allowed()) return finishPage()
                    val value = result.data
                    if (result.isRequestSuccess && value != null) {
                        // Merges the server's device, timing, IP and placement list into the
                        // launch params used by later requests.
                        params = input.copy(
                            deviceId = AppInfoHelper.getDeviceId(),
                            viewNextAdvertiseSecondTime = value.viewNextAdvertiseSecondTime,
                            clientIp = value.clientIp,
                            adPlacementIds = value.placementRiskList
                        )
                        // Example: [A count 2, B count 0, A count 1, blank count 3] yields [A].
                        eligible = value.placementRiskList.orEmpty().filter { it.count > 0 }
                            .mapNotNull { it.placementId?.takeIf(String::isNotBlank) }.distinct()
                        // A preload no longer eligible is discarded.
                        if (preloaded?.placementId !in eligible) {
                            preloaded?.dispose(); preloaded = null
                        }
                        // Order comes from RewardRotation given the eligible ids, the last
                        // placement stored for this business type and a ready preload's id.
                        pending = RewardRotation.order(
                            eligible, AdKVConfig.getAdRVLastPlacementId(input.businessType), preloaded?.takeIf { it.ready }?.placementId
                        ).toMutableList()
                        loadNext()
                    } else networkFailed()
                }

                override fun onHttpFail(throwable: Throwable) {
                    if (request == generation && !ended) networkFailed()
                }
            })
    }

    private fun networkFailed() {
        ToastHelper.showLongToast("广告信息加载失败，请稍后重试")
        finishPage()
    }

    /**
     * Each slot rechecks allowed through the lambda and forwards its events to onSlotEvent.
     */
    private fun makeSlot(id: String) = RewardVideoSlot(this, id, { allowed() }) { slot, event -> onSlotEvent(slot, event) }

    /**
     * Called before a slot is disposed so its flags still count toward the result.
     */
    private fun remember(slot: RewardVideoSlot?) {
        if (slot != null) summary.include(slot.shown, slot.rewarded, slot.completed, slot.impressionIds)
    }

    private fun extras(): Map<String, Any?> {
        val input = params
        return getAdUserCustomParams(
            input?.businessType,
            input?.businessId,
            input?.clientIp,
            AppInfoHelper.getDeviceId()
        )
    }

    private fun loadNext() {
        if (!allowed()) return finishPage()
        remember(active); active?.dispose(); active = null
        if (pending.isEmpty()) {
            ToastHelper.showLongToast("暂无可用广告，请稍后再试")
            finishPage(); return
        }
        val id = pending.removeAt(0)
        // A preload matching the id is reused only when ready; otherwise it is disposed and a
        // fresh slot loads.
        var slot = preloaded?.takeIf { it.placementId == id && it.ready }
        if (preloaded?.placementId == id && slot == null) {
            preloaded?.dispose()
            preloaded = null
        }
        if (slot == null) slot = makeSlot(id)
        active = slot
        // A reused preload is already loaded, so it is shown directly; a new slot waits for READY.
        if (slot === preloaded) {
            preloaded = null
            slot.show()
        } else slot.load(extras())
    }

    private fun onSlotEvent(slot: RewardVideoSlot, event: RewardVideoSlot.Event) {
        if (ended) return
        if (!allowed()) return finishPage()
        // Preload events only matter on failure, which frees the slot.
        if (slot === preloaded) {
            if (event == RewardVideoSlot.Event.FAILED) {
                slot.dispose(); preloaded = null
            }
            return
        }
        if (slot !== active) return
        when (event) {
            RewardVideoSlot.Event.READY -> slot.show()
            RewardVideoSlot.Event.STARTED -> {
                LoadingHelper.dismiss()
                // Stored at playback start so the next rotation order accounts for it.
                AdKVConfig.setAdRVLastPlacementId(params?.businessType, slot.placementId)
                if (params?.isSeriesAd == true && preloaded == null) {
                    // Preloads the first ordered id that differs from the playing one; at most one
                    // preload exists.
                    val next = RewardRotation.order(eligible, slot.placementId, null).firstOrNull { it != slot.placementId }
                    if (next != null) { preloaded = makeSlot(next); preloaded!!.load(extras()) }
                }
            }
            RewardVideoSlot.Event.INCOME -> startEstimate(slot)
            RewardVideoSlot.Event.CLOSED -> {
                LoadingHelper.dismiss()
                // The dialog opens at once with an empty settlement; polling then updates it.
                if (slot.rewarded && params?.isUserReward == true) {
                    showResult(RewardSettlement())
                    checkSettlement(slot, 0)
                } else finishPage()
            }
            // A failed active slot moves to the next pending id; an empty queue ends the page with
            // a toast.
            RewardVideoSlot.Event.FAILED -> loadNext()
        }
    }

    /**
     * Polls at most three times (attempts 0–2), waiting 700 ms and then 1400 ms between tries;
     * after the third miss the empty settlement is shown. A missing reward id skips polling.
     */
    private fun checkSettlement(slot: RewardVideoSlot, attempt: Int) {
        if (!allowed()) return finishPage()
        val request = generation
        val token = slot.rewardId
        if (token.isNullOrBlank()) showResult(RewardSettlement()) else EasyHttp.post(this)
            .api(RewardStatusApi(token, slot.placementId))
            .request(object : HttpCallbackProxy<HttpData<RewardSettlement>>(this) {
                override fun onHttpSuccess(result: HttpData<RewardSettlement>) {
                    if (ended || request != generation || active !== slot) return
                    if (!allowed()) return finishPage()
                    val value = result.data.takeIf { result.isRequestSuccess }
                    // Only these two states are final; any other state or a failed request
                    // triggers a retry.
                    if (value != null && value.state in listOf("credited", "verified")) showResult(value) else retry()
                }
                override fun onHttpFail(throwable: Throwable) = retry()
                private fun retry() {
                    if (ended || request != generation || active !== slot) return
                    if (attempt >= 2) showResult(RewardSettlement())
                    else handler.postDelayed({ if (request == generation && active === slot) checkSettlement(slot, attempt + 1) }, 700L * (attempt + 1))
                }
            })
    }

    /**
     * The first call creates the dialog and later calls only update it. Coins are clamped to Int
     * range, e.g. -5 becomes 0 and 3,000,000,000 becomes Int.MAX_VALUE.
     */
    private fun showResult(settlement: RewardSettlement) {
        if (!allowed()) return finishPage()
        resultDialog?.let {
            it.updateSettlement(settlement.state, settlement.coins.coerceIn(0, Int.MAX_VALUE.toLong()).toInt())
            return
        }
        val more = params?.isSeriesAd == true
        resultDialog?.release()
        resultDialog = RewardResultDialog(
            this, null, true, settlement.coins.coerceIn(0, Int.MAX_VALUE.toLong()).toInt(), more,
            if (more) null else "完成",
            object : RewardResultDialog.RewardResultListener {
                // For series ads, Next clears the dialog and starts a new quota round; otherwise
                // the page closes.
                override fun onRewardResultNext() { resultDialog = null; if (more) refreshQuota() else finishPage() }
                override fun onRewardResultClose() = finishPage()
            }, settlement.state, active?.estimatedCoins
        ).show()
    }

    /**
     * Idempotent through ended. It bumps generation and drops pending retry posts before teardown.
     * The result code is always RESULT_OK, and the summary carries the actual outcome.
     */
    private fun finishPage() {
        if (ended) return
        ended = true
        generation++
        handler.removeCallbacksAndMessages(null)
        LoadingHelper.dismiss()
        resultDialog?.release()
        remember(active)
        active?.dispose(); preloaded?.dispose()
        setResult(Activity.RESULT_OK, Intent().putExtra(AD_REWARD_VIDEO_RESULT_KEY, AdRewardVideoResult(summary.hasAd, summary.hasReward, summary.hasCompleted, ArrayList(summary.ids))))
        finish()
    }

    /**
     * Runs once per slot and only with finite positive revenue. The coins are stored on the slot
     * so a dialog created later receives them through active?.estimatedCoins; failures are
     * ignored.
     */
    private fun startEstimate(slot: RewardVideoSlot) {
        if (params?.isUserReward != true || slot.estimateRequested) return
        val revenue = slot.publisherRevenue?.toFloat()?.takeIf { it.isFinite() && it > 0f } ?: return
        slot.estimateRequested = true
        val request = generation
        EasyHttp.post(this)
            .api(
                CalcGoldCoinsApi()
                    .setBusinessType(params?.businessType ?: "make_money")
                    .setCoinsRevenues(listOf(CalcGoldCoinsApi.CoinsRevenues(slot.estimateId, slot.placementId, revenue)))
            )
            .request(object : HttpCallbackProxy<HttpData<CalcGoldCoinsResponse>>(this) {
                override fun onHttpSuccess(result: HttpData<CalcGoldCoinsResponse>) {
                    if (ended || request != generation || active !== slot || !allowed() || !result.isRequestSuccess) return
                    // The reply is matched by estimateId, and negative values are discarded.
                    val coins = result.data?.coinsRevenues?.firstOrNull { it?.id == slot.estimateId }?.goldCoins
                        ?.takeIf { it >= 0 } ?: return
                    slot.estimatedCoins = coins
                    resultDialog?.updateEstimate(coins)
                }
                override fun onHttpFail(throwable: Throwable) = Unit
            })
    }

    @Deprecated("Use the dispatcher")
    override fun onBackPressed() = finishPage()

    /**
     * Same teardown as finishPage but without setting a result or finishing, for destruction not
     * started by the page. Marking ended stops late callbacks.
     */
    override fun onDestroy() {
        ended = true
        generation++
        handler.removeCallbacksAndMessages(null)
        active?.dispose()
        preloaded?.dispose()
        resultDialog?.release()
        LoadingHelper.dismiss()
        super.onDestroy()
    }
}
