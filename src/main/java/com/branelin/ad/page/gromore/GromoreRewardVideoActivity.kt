/*
 * Runs a chain of rewarded-video placements for one business type inside a single container screen
 * and returns a summary of what was shown to the caller. onCreate reads the placement list from
 * the intent, picks a starting placement from persisted state, starts the ad SDK and shows that
 * placement's fragment. Each placement gets one fragment, tagged and keyed by its placement id,
 * and each fragment reports load, error, close and next events through mMultiAdsCallback. On a
 * load or error, the activity preloads the next placement in the background while the current ad
 * plays. On close, it shows a reward dialog or ends the page. finishPage folds every recorded ad
 * info into an AdRewardVideoResult and sets it as the activity result.
 */
package com.branelin.ad.page.gromore

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.branelin.ad.R
import com.branelin.ad.config.AD_REWARD_VIDEO_PARAMS
import com.branelin.ad.config.AD_REWARD_VIDEO_RESULT_KEY
import com.branelin.ad.config.LOG_KEY_AD_REWARD_LOAD_FAIL
import com.branelin.ad.config.LOG_KEY_AD_REWARD_PALY_NO_FINISH
import com.branelin.ad.config.LOG_KEY_AD_REWARD_PARAMS
import com.branelin.ad.config.LOG_KEY_AD_REWARD_RAIL
import com.branelin.ad.data.AdPlamentInfo
import com.branelin.ad.data.AdRewardVideoResult
import com.branelin.ad.data.AdStatus
import com.branelin.ad.data.MultiAdRewardVideoParams
import com.branelin.ad.data.SingleAdRewardVideoParams
import com.branelin.ad.data.TTRewardVideoInfo
import com.branelin.ad.ext.getAdPlacementItem
import com.branelin.ad.ext.getNextAdPlacementId
import com.branelin.ad.ext.getNextAdPlacementItem
import com.branelin.ad.utils.ADUtil
import com.branelin.ad.utils.AdKVConfig
import com.branelin.ad.views.RewardResultDialog
import com.branelin.base.BaseActivity
import com.branelin.base.dialog.LoadingHelper
import com.branelin.base.utils.AppInfoHelper
import com.branelin.base.utils.LogType
import com.branelin.comm.LogUtil
import com.branelin.base.utils.SentryLogManager
import com.branelin.base.utils.TimeUtil
import com.hjq.http.listener.OnHttpListener
import java.text.SimpleDateFormat
import java.util.Locale

class GromoreRewardVideoActivity :
    BaseActivity(R.layout.activity_fragment_revard_video_container_page), OnHttpListener<Any> {

    private lateinit var mAdParams: MultiAdRewardVideoParams
    private var mRewardResultDialog: RewardResultDialog? = null

    /**
     * The pattern letters outside ASCII are literal text, so 14:05 formats as "14点05"; the "分"
     * suffix is added where the text is built.
     */
    private val formatter = SimpleDateFormat("HH点mm", Locale.getDefault())
    /**
     * Holds one fragment per placement id. removeLastFragment deletes entries so that the next
     * request for that placement creates a new fragment.
     */
    private val mAdRewardFragments = HashMap<String, GromoreRewardVideoFragment>()
    /**
     * Only loadNextAd adds entries, keyed by ad id; finishPage builds the activity result from
     * these values alone.
     */
    private val mAdInfos = HashMap<String, TTRewardVideoInfo>()
    /**
     * Reset to 1 on each successful load and raised by one on each load error, so it counts the
     * current run of failed attempts; fragments read it through getLoadingCount.
     */
    private var mLoadingCount = 1

    /**
     * True while an ad is on screen. It is set when a loaded ad reports PLAYING and cleared in
     * toShowNextAd; while it is true, errors only preload and never close the loading view or show
     * the no-ad dialog.
     */
    private var isAdPlaying = false

    private val mMultiAdsCallback = object : GromoreMultiAdsCallback {

        // A successful load stores the ad info, persists its placement as the last used one for
        // this business type, and then preloads the following placement.
        override fun loadNextAd(adInfo: TTRewardVideoInfo?) {
            LogUtil.e(TAG, "########## mMultiAdsCallback loadNextAd:$adInfo")
            mLoadingCount = 1
            val adPlacementId = adInfo?.adPlacementId
            if (adInfo?.adStatus == AdStatus.PLAYING) {
                isAdPlaying = true
            }
            if (adInfo != null) {
                mAdInfos[adInfo.id] = adInfo
            }
            AdKVConfig.setAdRVLastPlacementId(mAdParams.businessType, adPlacementId)
            innerPlayingAfterLoadNextAd(adPlacementId)
        }

        // A failed load uses up one of that placement's counts and moves on to the next placement.
        // If there is no next placement, or it resolves back to the one that failed, the chain
        // stops, with the no-ad dialog shown only when nothing is playing.
        override fun loadAdError(adInfo: TTRewardVideoInfo?) {
            LogUtil.e(TAG, "########## mMultiAdsCallback loadAdError:$adInfo")
            mLoadingCount += 1
            val adPlacementId = adInfo?.adPlacementId
            reduceCountByPlamentId(adPlacementId)
            SentryLogManager.log(LogType.INFO, LOG_KEY_AD_REWARD_LOAD_FAIL, "$adInfo")
            if (isAdPlaying.not()) {
                LoadingHelper.dismiss()
            }

            val nextPlacement: AdPlamentInfo =
                mAdParams.getNextAdPlacementId(adPlacementId) ?: let {
                    if (isAdPlaying.not()) {
                        noAdDialog(adInfo)
                    }
                    return
                }

            if (adPlacementId == nextPlacement.placementId) {
                if (isAdPlaying.not()) {
                    noAdDialog(adInfo)
                }
                return
            }

            // The retry is a background load when an ad is playing, so the next ad is ready by the
            // time the current one closes.
            val nextAdRewardVideoParams = mAdParams.getNextAdPlacementItem(adPlacementId)
            loadAdReward(
                isAdPlaying,
                adPlacementId,
                nextAdRewardVideoParams
            )
        }

        override fun onCloseAd(adInfo: TTRewardVideoInfo?) {
            LogUtil.e(TAG, "########## mMultiAdsCallback onCloseAd:$adInfo")
            this@GromoreRewardVideoActivity.doAdClosed(adInfo)
        }

        override fun showNextAd(adInfo: TTRewardVideoInfo?) {
            LogUtil.e(TAG, "########## mMultiAdsCallback showNextAd:$adInfo")
            this@GromoreRewardVideoActivity.toShowNextAd(adInfo)
        }

        override fun getLoadingCount(): Int {
            return mLoadingCount
        }
    }

    /**
     * Decrements the count of the matching placement, for example from 3 to 2. If no placement has
     * this id, nothing changes because of the safe call on the left side.
     */
    private fun reduceCountByPlamentId(adPlacementId: String?) {
        LogUtil.e(
            TAG,
            "########## ATRewardVideoExListener reduceCountByPlamentId adPlacementId:$adPlacementId"
        )
        val targetAdPlamentInfo =
            mAdParams.adPlacementIds?.find { it.placementId == adPlacementId }
        targetAdPlamentInfo?.count = targetAdPlamentInfo?.count?.minus(1) ?: 0
        LogUtil.e(
            TAG,
            "########## ATRewardVideoExListener reduceCountByPlamentId mAdParams:$mAdParams"
        )
    }

    /**
     * Continues the preload chain after a successful load. It stops when the next placement is the
     * same as the current one and has at most one count left, and sets that count to 0 so later
     * lookups treat it as used up.
     */
    private fun innerPlayingAfterLoadNextAd(currentAdPlacementId: String?) {
        LogUtil.e(
            TAG,
            "########## innerPlayingAfterLoadNextAd currentAdPlacementId:$currentAdPlacementId isAdPlaying:$isAdPlaying"
        )
        val nextAdPlacementId: AdPlamentInfo =
            mAdParams.getNextAdPlacementId(currentAdPlacementId) ?: return

        LogUtil.e(
            TAG,
            "########## innerPlayingAfterLoadNextAd nextPlacement:$nextAdPlacementId"
        )

        if (currentAdPlacementId == nextAdPlacementId.placementId && nextAdPlacementId.count <= 1) {
            nextAdPlacementId.count = 0
            LogUtil.e(
                TAG,
                "########## innerPlayingAfterLoadNextAd 与上一个相同，结束递归"
            )
            return
        }

        // 这里必须继续调用
        loadAdReward(isAdPlaying, currentAdPlacementId, mAdParams.getNextAdPlacementItem(currentAdPlacementId))
    }

    /**
     * A persisted loaded-placement id takes priority, and only that fragment's cache is checked.
     * Without one, every fragment is searched, starting at the placement after adPlacementId.
     */
    private fun getNextAdInfo(adPlacementId: String?): TTRewardVideoInfo? {
        val loadedAdPlacementId = AdKVConfig.getAdRVLoadedPlacementId(mAdParams.businessType)
        val nextInfo: TTRewardVideoInfo? = if (loadedAdPlacementId.isNullOrEmpty()) {
            val nextFragment = getNextLocalCacheFragment(adPlacementId)
            nextFragment?.getFirstLocalCacheAdInfo()
        } else {
            val curFragment = mAdRewardFragments[loadedAdPlacementId]
            curFragment?.getFirstLocalCacheAdInfo()
        }
        return nextInfo
    }

    /**
     * Clears isAdPlaying before choosing the next ad. If no fragment has a cached ad, it falls
     * back to the no-ad path, which is a dialog for user rewards and otherwise ends the page.
     */
    private fun toShowNextAd(adInfo: TTRewardVideoInfo?) {
        isAdPlaying = false
        val nextAdInfo = getNextAdInfo(adInfo?.adPlacementId)
        val nextAdParams = nextAdInfo?.adParams
        if (nextAdParams != null) {
            showAdRewardFragment(adInfo?.adPlacementId, nextAdParams)
        } else {
            noAdDialog(adInfo)
        }
    }

    /**
     * Only user-reward flows get a dialog. It stores the earliest time the next ad may be watched
     * and shows that time in the message.
     */
    private fun noAdDialog(adInfo: TTRewardVideoInfo?) {
        if (mAdParams.isUserReward) {
            // 说明奖励最后一条广告就没了
            val watchNextAdTime = saveWatchAdNextTime()
            showRewardResultDialog(
                null,
                "暂无广告",
                0,
                false,
                "休息一下，请在 ${formatter.format(watchNextAdTime)}分 后继续"
            )
        } else {
            finishPage()
        }
    }

    /**
     * Returns the first fragment holding a cached ad, checking the placement after
     * lastAdPlacementId first and then the others in wrap-around order.
     */
    private fun getNextLocalCacheFragment(lastAdPlacementId: String?): GromoreRewardVideoFragment? {
        val nextAdParams: SingleAdRewardVideoParams? =
            mAdParams.getNextAdPlacementItem(lastAdPlacementId)
        LogUtil.i(
            TAG,
            "########## getHasAdLocalCacheFragment lastAdPlacementId:$lastAdPlacementId nextAdParams:$nextAdParams"
        )
        traverseFromKey(mAdRewardFragments, nextAdParams?.adPlacementId).forEach {
            val (key, value) = it
            if (value.getFirstLocalCacheAdInfo() != null) {
                return value
            }
        }
        return null
    }

    /**
     * Rotates the key list so that startKey comes first. For keys [a, b, c] and startKey b the
     * order is b, c, a. An unknown or null key starts at index 0. The base order is HashMap
     * iteration order, not insertion order.
     */
    private fun traverseFromKey(
        map: HashMap<String, GromoreRewardVideoFragment>,
        startKey: String?
    ): List<Pair<String, GromoreRewardVideoFragment>> {
        if (map.isEmpty()) return emptyList()
        val keys = map.keys.toList()
        val startIdx = keys.indexOf(startKey).takeIf { it >= 0 } ?: 0
        val traversalKeys = keys.subList(startIdx, keys.size) + keys.subList(0, startIdx)
        return traversalKeys.map { it to map[it]!! }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity is not rebuilt from saved state; it returns its result right away.
        if (savedInstanceState != null) {
            finishPage()
            return
        }

        val intent = getIntent()
        val adParams =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 and above use the typed getParcelableExtra; older releases cast the
                // untyped result and get null on a type mismatch.
                intent.getParcelableExtra(AD_REWARD_VIDEO_PARAMS, MultiAdRewardVideoParams::class.java)
            } else {
                intent.getParcelableExtra<Parcelable>(AD_REWARD_VIDEO_PARAMS) as? MultiAdRewardVideoParams
            }
        LogUtil.d(TAG, "ATRewardVideoExListener adParams:$adParams")
        // An empty placement list would leave nothing to load, so the page ends at once with an
        // empty result.
        if (adParams == null || adParams.adPlacementIds.isNullOrEmpty()) {
            finishPage()
            return
        }

        adParams.deviceId = AppInfoHelper.getDeviceId()
        SentryLogManager.log(LogType.INFO, LOG_KEY_AD_REWARD_PARAMS, "$adParams")
        ADUtil.nodeLog(ADUtil.AdNode.AdList, "adList: ${adParams.adPlacementIds}")

        mAdParams = adParams
        var nextAdParams: SingleAdRewardVideoParams? = null
        // The starting placement is the persisted loaded placement if it is still in the list.
        // Otherwise it is the one after the last placement used, and if neither resolves, the
        // no-ad path runs.
        val loadedPlacementId = AdKVConfig.getAdRVLoadedPlacementId(adParams.businessType)
        if (loadedPlacementId.isNullOrEmpty().not()) {
            nextAdParams = mAdParams.getAdPlacementItem(loadedPlacementId)
        }
        LogUtil.e(TAG, "cache loaded nextAdParams: $nextAdParams")
        if (nextAdParams == null) {
            val lastPlacmentId = AdKVConfig.getAdRVLastPlacementId(adParams.businessType)
            nextAdParams = mAdParams.getNextAdPlacementItem(lastPlacmentId)
        }
        if (nextAdParams == null) {
            noAdDialog(null)
            return
        }

        // Fragment transactions must run on the main thread, so both SDK callbacks post their work
        // with runOnUiThread.
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                runOnUiThread {
                    showAdRewardFragment(null, nextAdParams)
                }
            }

            override fun fail(code: Int, msg: String?) {
                runOnUiThread {
                    showRewardResultDialog(null, "广告异常", 0, false, msg.toString())
                }
            }
        })
    }

    private fun getFragmentContainerId(): Int {
        return R.id.fragment_container_view
    }

    /**
     * Returns null when the placement id is null or empty, and otherwise reuses the cached
     * fragment for that id. backLoad only matters when a new fragment is created.
     */
    private fun getMultiAdRewardVideoFragment(
        backLoad: Boolean,
        adRewardVideoParams: SingleAdRewardVideoParams?,
    ): GromoreRewardVideoFragment? {
        if (adRewardVideoParams?.adPlacementId.isNullOrEmpty()) return null
        val placementId = adRewardVideoParams?.adPlacementId!!
        val cache = mAdRewardFragments[placementId]
        if (cache != null) {
            LogUtil.d(TAG, "getMultiAdRewardVideoFragment cache: $cache")
            return cache
        }

        val multiAdRewardVideoFragment = GromoreRewardVideoFragment.newInstance(
            backLoad,
            adRewardVideoParams,
            mMultiAdsCallback
        )
        LogUtil.d(
            TAG,
            "getMultiAdRewardVideoFragment create new: $multiAdRewardVideoFragment"
        )
        mAdRewardFragments[placementId] = multiAdRewardVideoFragment
        return multiAdRewardVideoFragment
    }

    /**
     * Loads without showing, in three tiers: reload inside the previous fragment if the placement
     * is the same, reuse any fragment already tagged with the target id, or add a new fragment
     * under that tag and hide it right away so it loads off-screen.
     */
    private fun loadAdReward(
        backLoad: Boolean,
        lastAdPlacementId: String?,
        adRewardVideoParams: SingleAdRewardVideoParams?
    ) {
        LogUtil.e(
            TAG,
            "loadAdReward backLoad:$backLoad lastAdPlacementId:$lastAdPlacementId adRewardVideoParams:$adRewardVideoParams"
        )
        if (adRewardVideoParams == null) return

        val lastFragment =
            lastAdPlacementId?.let {
                FragmentUtils.findFragment(supportFragmentManager, lastAdPlacementId)
            }
        // 同一个广告位直接在当前加载
        if (lastAdPlacementId == adRewardVideoParams.adPlacementId && lastFragment is GromoreRewardVideoFragment) {
            LogUtil.e(TAG, "相同广告位，在当前fragment load")
            lastFragment.doLoadAd(backLoad)
            return
        }

        val nextAdPlacementId = adRewardVideoParams.adPlacementId
        val cacheFragment = nextAdPlacementId?.let {
            FragmentUtils.findFragment(supportFragmentManager, nextAdPlacementId)
        }
        if (cacheFragment != null && cacheFragment is GromoreRewardVideoFragment) {
            LogUtil.e(
                TAG,
                "缓存Fragment backLoad:$backLoad nextAdPlacementId:$nextAdPlacementId"
            )
            cacheFragment.doLoadAd(backLoad)
            return
        }

        val multiAdRewardVideoFragment =
            getMultiAdRewardVideoFragment(backLoad, adRewardVideoParams) ?: return
        FragmentUtils.add(
            supportFragmentManager,
            multiAdRewardVideoFragment,
            getFragmentContainerId(),
            adRewardVideoParams.adPlacementId
        )
        FragmentUtils.hide(multiAdRewardVideoFragment)
    }

    /**
     * Same tiers as loadAdReward, but the target fragment is shown and the previous fragment is
     * removed once the new one is visible. The Boolean result is true whenever a fragment was
     * shown.
     */
    private fun showAdRewardFragment(
        lastAdPlacementId: String?,
        adRewardVideoParams: SingleAdRewardVideoParams?
    ): Boolean {
        LogUtil.e(
            TAG,
            "showAdRewardFragment lastAdPlacementId: $lastAdPlacementId, currentAdPlacementId: ${adRewardVideoParams?.adPlacementId}"
        )

        var result = false
        val lastFragment =
            lastAdPlacementId?.let {
                FragmentUtils.findFragment(supportFragmentManager, lastAdPlacementId)
            }
        // 同一个广告位直接在当前展示
        if (lastAdPlacementId == adRewardVideoParams?.adPlacementId && lastFragment is GromoreRewardVideoFragment) {
            LogUtil.e(TAG, "相同广告位，不需要替换Fragment")
            lastFragment.doShowAd()
            result = true
            return result
        }

        val nextAdPlacementId = adRewardVideoParams?.adPlacementId
        val cacheFragment =
            nextAdPlacementId?.let {
                FragmentUtils.findFragment(supportFragmentManager, it)
            }
        if (cacheFragment != null && cacheFragment is GromoreRewardVideoFragment) {
            FragmentUtils.show(cacheFragment)
            cacheFragment.doShowAd()
            lastFragment?.let { removeLastFragment(lastAdPlacementId, it) }
            result = true
            return result
        }

        val multiAdRewardVideoFragment = getMultiAdRewardVideoFragment(false, adRewardVideoParams)
        if (multiAdRewardVideoFragment == null) return result

        // Checked before the add. A new fragment is told to play here only if it already holds
        // loaded ad info.
        val autoPlay =
            multiAdRewardVideoFragment.getAdRewardVideoInfo() != null
        FragmentUtils.add(
            supportFragmentManager,
            multiAdRewardVideoFragment,
            getFragmentContainerId(),
            adRewardVideoParams?.adPlacementId
        )

        FragmentUtils.show(multiAdRewardVideoFragment)
        if (autoPlay) {
            multiAdRewardVideoFragment.doShowAd()
        }
        lastFragment?.let { removeLastFragment(lastAdPlacementId, it) }
        result = true
        return result
    }

    /**
     * Removing the map entry as well keeps mAdRewardFragments in step with the fragment manager,
     * so a later lookup builds a new fragment instead of reusing a detached one.
     */
    private fun removeLastFragment(
        lastAdPlacementId: String?,
        lastFragment: Fragment
    ) {
        FragmentUtils.remove(lastFragment)
        mAdRewardFragments.remove(lastAdPlacementId)
    }

    override fun onHttpSuccess(result: Any) {
        LogUtil.e(TAG, "onHttpSuccess: $result")
    }

    override fun onHttpFail(throwable: Throwable) {
        throwable.printStackTrace()
        LogUtil.e(TAG, "onHttpFail: ${throwable.message}")
    }


    /**
     * Releases any reward dialog still held, so it does not outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mRewardResultDialog != null) {
            mRewardResultDialog?.release()
        }
    }

    /**
     * Uses the configured delay in seconds when present and 3600 seconds when it is null, because
     * the elvis operator binds more loosely than the multiplication. The resulting time is
     * persisted and also returned for display.
     */
    private fun saveWatchAdNextTime(): Long {
        val nextAdvertiseTime = mAdParams.viewNextAdvertiseSecondTime
        val watchAdNextTime: Long =
            TimeUtil.getSecondLater(nextAdvertiseTime?.toInt() ?: 1 * 60 * 60)
        AdKVConfig.setAdRVWatchNextTime(watchAdNextTime)
        return watchAdNextTime
    }

    /**
     * Rewardless closes are logged under separate keys depending on whether playback finished.
     * Only series ads with a user reward go on to the result dialog; every other close ends the
     * page.
     */
    private fun doAdClosed(adInfo: TTRewardVideoInfo?) {
        LogUtil.d(
            TAG,
            "adClosed isSeriesAd:${mAdParams.isSeriesAd}, isUserReward:${mAdParams.isUserReward} adInfo:$adInfo"
        )
        if (adInfo != null && !adInfo.isHasReward) {
            if (adInfo.isPlayFinished) {
                SentryLogManager.log(LogType.INFO, LOG_KEY_AD_REWARD_RAIL, "$adInfo")
            } else {
                SentryLogManager.log(LogType.INFO, LOG_KEY_AD_REWARD_PALY_NO_FINISH, "$adInfo")
            }
        }
        if (mAdParams.isSeriesAd && mAdParams.isUserReward) {
            // A rewarded view uses up one count of its placement, just as a failed load does in
            // loadAdError.
            if (adInfo != null && adInfo.isHasReward) {
                reduceCountByPlamentId(adInfo.adPlacementId)
            }
            showMessageRewardResult(adInfo, getNextAdInfo(adInfo?.adPlacementId))
        } else {
            finishPage()
        }
    }

    /**
     * Shows the coins only when a reward was granted and 0 otherwise. When no next ad is cached,
     * it also stores the next allowed watch time and turns off the next button.
     */
    private fun showMessageRewardResult(
        currentAdInfo: TTRewardVideoInfo?,
        nextAdInfo: TTRewardVideoInfo?
    ) {
        val currentCoinCount: Int =
            if (currentAdInfo != null && currentAdInfo.isHasReward) currentAdInfo.rewardCoin else 0
        var nextBtnText: String? = null
        if (nextAdInfo == null) {
            val watchNextAdTime = saveWatchAdNextTime()
            nextBtnText = "休息一下，请在 ${formatter.format(watchNextAdTime)}分 后继续"
        }
        showRewardResultDialog(
            currentAdInfo,
            null,
            currentCoinCount,
            nextAdInfo != null,
            nextBtnText
        )
    }

    /**
     * The "next" action reuses toShowNextAd with the ad just closed, so the search for the next ad
     * starts after that ad's placement.
     */
    private fun showRewardResultDialog(
        currentAdInfo: TTRewardVideoInfo?,
        title: String?,
        currentCoinCount: Int,
        hasNext: Boolean,
        nextBtnText: String?
    ) {
        val rewardResultDialog = RewardResultDialog(
            this,
            title,
            currentAdInfo?.isHasReward ?: false,
            currentCoinCount,
            hasNext,
            nextBtnText,
            object : RewardResultDialog.RewardResultListener {
                override fun onRewardResultNext() {
                    toShowNextAd(currentAdInfo)
                }

                override fun onRewardResultClose() {
                    finishPage()
                }
            }
        )
        mRewardResultDialog = rewardResultDialog.show()
    }

    /**
     * Each flag is true if at least one recorded ad set it, and request ids are collected wherever
     * present. The result is always RESULT_OK, including the paths where nothing was shown.
     */
    private fun finishPage() {
        LoadingHelper.dismiss()
        val hasAd = mAdInfos.values.find { it?.isHasAD == true } != null
        val hasReward = mAdInfos.values.find { it?.isHasReward == true } != null
        val isFinishPlay = mAdInfos.values.find { it?.isPlayFinished == true } != null
        val adIds = mAdInfos.values
            .mapNotNull { it?.ownerAdInfo?.requestId }
        val resultIntent = Intent()
        resultIntent.putExtra(
            AD_REWARD_VIDEO_RESULT_KEY,
            AdRewardVideoResult(hasAd, hasReward, isFinishPlay, ArrayList(adIds))
        )
        setResult(RESULT_OK, resultIntent)
        finish()
    }
}
