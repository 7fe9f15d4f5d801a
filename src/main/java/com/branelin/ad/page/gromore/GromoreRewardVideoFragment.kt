/*
 * Loads and shows one mediated rewarded video ad from inside a fragment, under the control of a
 * GromoreMultiAdsCallback owner that calls doLoadAd, doShowAd and getFirstLocalCacheAdInfo.
 * onViewCreated reads the params and back-load flag from the arguments, creates the
 * TTRewardVideoInfo record and the ad loader, then either shows a cached ad or starts a load. The
 * load listener keeps the cached ad, and doAdLoadCompleted decides whether to show it at once or
 * hold it for a later doShowAd. While the ad plays, the interaction listener moves the shared
 * record's adStatus from PLAYING through PLAY_END or REWARD to CLOSED and reports to the owner. A
 * verified reward triggers a server call that works out the coin amount and shows it to the user.
 */
package com.branelin.ad.page.gromore

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.ActivityUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.branelin.ad.R
import com.branelin.ad.api.CalcGoldCoinsApi
import com.branelin.ad.api.data.CalcGoldCoinsResponse
import com.branelin.ad.config.AD_REWARD_VIDEO_BACK_LOAD
import com.branelin.ad.config.AD_REWARD_VIDEO_PARAMS
import com.branelin.ad.config.LOG_KEY_AD_REWARD_COIN_HTTP_ERROR
import com.branelin.ad.config.LOG_KEY_AD_REWARD_PLAYING_CLICK
import com.branelin.ad.config.LOG_KEY_AD_REWARD_PLAY_FAILED
import com.branelin.ad.config.LOG_KEY_AD_REWARD_SUCCESS
import com.branelin.ad.config.getAdUserCustomParams
import com.branelin.ad.data.AdStatus
import com.branelin.ad.data.RewardExtraInfo
import com.branelin.ad.data.SingleAdRewardVideoParams
import com.branelin.ad.data.TTRewardVideoInfo
import com.branelin.ad.ext.toRewardExtraInfo
import com.branelin.ad.utils.ADUtil
import com.branelin.ad.utils.AdKVConfig
import com.branelin.ad.utils.SoundUtil
import com.branelin.ad.views.CoinPopupDialog
import com.branelin.base.BaseFragment
import com.branelin.base.api.HttpData
import com.branelin.base.debug.DebugToast
import com.branelin.base.dialog.LoadingHelper
import com.branelin.base.user.UserHelper
import com.branelin.base.utils.JSONUtil
import com.branelin.base.utils.LogType
import com.branelin.comm.LogUtil
import com.branelin.base.utils.SentryLogManager
import com.branelin.base.utils.ToastHelper
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener

/**
 * Implementing GromoreMultiAdsHandler lets the owner drive loading and showing. Implementing
 * OnHttpListener<Any> lets the fragment be passed to HttpCallbackProxy in getActualCoin.
 */
class GromoreRewardVideoFragment : BaseFragment(R.layout.fragment_ad_container_layout), GromoreMultiAdsHandler,
    OnHttpListener<Any> {
    companion object {
        const val TAG = "RewardVideoFragment"

        /**
         * With backLoad true the fragment only preloads and does not display. A null adParams
         * makes onViewCreated return early, so nothing is ever loaded.
         */
        fun newInstance(
            backLoad: Boolean = false, adParams: SingleAdRewardVideoParams?,
            multiAdsCallback: GromoreMultiAdsCallback
        ): GromoreRewardVideoFragment {
            val args = bundleOf(
                AD_REWARD_VIDEO_BACK_LOAD to backLoad, AD_REWARD_VIDEO_PARAMS to adParams
            )
            val fragment = GromoreRewardVideoFragment()
            fragment.arguments = args
            // The callback is set on the field directly rather than put in the arguments bundle,
            // so it is attached only through this factory.
            fragment.mMultiAdsCallback = multiAdsCallback
            return fragment
        }
    }

    private var mAdNativeLoader: TTAdNative? = null

    /**
     * mBackLoad is read once from the arguments. mAdDisplayable starts as its inverse and is
     * changed later by doLoadAd and doShowAd.
     */
    private var mBackLoad: Boolean = false
    private var mAdDisplayable: Boolean = false
    /**
     * mTTRewardVideoAd holds the ad handed to the SDK for display. mCacheTTRewardVideoAd holds a
     * loaded ad not yet shown and is cleared once that ad is shown.
     */
    private var mTTRewardVideoAd: TTRewardVideoAd? = null
    private var mCacheTTRewardVideoAd: TTRewardVideoAd? = null
    /**
     * The status record is shared with the owner through callbacks and getAdRewardVideoInfo, and
     * nearly every step of this class mutates it.
     */
    internal var mAdRewardVideoInfo: TTRewardVideoInfo? = null

    private var mMultiAdsCallback: GromoreMultiAdsCallback? = null

    private var mCoinPopupDialog: CoinPopupDialog? = null

    /**
     * loadRewardVideoAd resets this value, and each result stores now minus this value as
     * loadingTime; for example, a load started at 1000 ms and cached at 3500 ms records 2500.
     */
    private var mLoadStartTime = System.currentTimeMillis()

    /**
     * Main-looper handler that posts the delayed loading dialog and lets it be cancelled before it
     * appears.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Runs after the SDK caches an ad. It records the LOADED state and shows the ad only when the
     * current record is not in use and display is wanted.
     */
    private fun doAdLoadCompleted() {
        LogUtil.e(TAG, "doAdLoadCompleted mAdDisplayable:$mAdDisplayable mPlayStatus:${mAdRewardVideoInfo?.adStatus}")
        // If the current record is playing or finishing, a fresh record is built from the same
        // params, so the preloaded result does not overwrite the status of the ad being watched.
        val reloadAdRewardVideoInfo =
            if (isInTransitAd(mAdRewardVideoInfo)) TTRewardVideoInfo(mAdRewardVideoInfo?.adParams)
            else mAdRewardVideoInfo
        val firstCacheAdInfo = getFirstCacheAdInfo()
        // A cache callback with no showEcpm is treated as no ad: NO_AD is reported through doNoAd.
        if (firstCacheAdInfo == null) {
            reloadAdRewardVideoInfo?.adStatus = AdStatus.NO_AD
            doNoAd(reloadAdRewardVideoInfo)
            return
        }
        reloadAdRewardVideoInfo?.loadingTime = System.currentTimeMillis() - mLoadStartTime
        reloadAdRewardVideoInfo?.adStatus = AdStatus.LOADED
        reloadAdRewardVideoInfo?.ownerAdInfo = firstCacheAdInfo
        // The placement id that just finished loading is stored per business type. onAdShow clears
        // it again.
        AdKVConfig.setAdRVLoadedPlacementId(reloadAdRewardVideoInfo?.businessType, reloadAdRewardVideoInfo?.adPlacementId)

        // A fresh record was built because an ad is in transit, so the new ad stays cached,
        // unshown, for a later doShowAd.
        if (mAdRewardVideoInfo != reloadAdRewardVideoInfo) {
            LogUtil.d(
                TAG,
                "doAdLoadCompleted isInTransitAd AdRewardVideoInfo:$mAdRewardVideoInfo"
            )
            return
        }
        LogUtil.d(
            TAG,
            "doAdLoadCompleted not isInTransitAd mAdRewardVideoInfo:$reloadAdRewardVideoInfo"
        )
        // In back-load mode the cached ad waits for doShowAd.
        if (mAdDisplayable) {
            showAd(firstCacheAdInfo)
        }
    }

    /**
     * Load results from the SDK arrive here. onRewardVideoAdLoad only logs; the completion step
     * waits for the cached callback that carries the ad object.
     */
    private val mRewardVideoAdListener = object : TTAdNative.RewardVideoAdListener {
        override fun onError(code: Int, msg: String?) {
            LogUtil.i(TAG, "mRewardVideoAdListener onError code:$code, msg:$msg")
            // A load error records the elapsed time, LOAD_ERROR and the SDK message on the current
            // record before reporting it.
            mAdRewardVideoInfo?.loadingTime = System.currentTimeMillis() - mLoadStartTime
            mAdRewardVideoInfo?.adStatus = AdStatus.LOAD_ERROR
            mAdRewardVideoInfo?.customError = msg
            doNoAd(mAdRewardVideoInfo)
        }

        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
            LogUtil.i(TAG, "mRewardVideoAdListener onRewardVideoAdLoad:$ad")
        }

        @Deprecated("Deprecated in Java")
        override fun onRewardVideoCached() {
            LogUtil.i(TAG, "mRewardVideoAdListener onRewardVideoCached")
        }

        override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd?) {
            // The ad must be stored before doAdLoadCompleted runs, because getFirstCacheAdInfo
            // reads it.
            mCacheTTRewardVideoAd = ttRewardVideoAd
            LogUtil.i(TAG, "mRewardVideoAdListener onRewardVideoCached:$ttRewardVideoAd")
            doAdLoadCompleted()
        }
    }

    /**
     * Returns showEcpm from the cached ad's mediation manager, or null whenever
     * mCacheTTRewardVideoAd is null. Callers treat null as meaning a load is needed. The other
     * values are logged only.
     */
    private fun getFirstCacheAdInfo(): MediationAdEcpmInfo? {
        LogUtil.e(TAG, "getFirstCacheAdInfo mCacheTTRewardVideoAd:$mCacheTTRewardVideoAd")
        LogUtil.e(
            TAG,
            "getFirstCacheAdInfo mCacheTTRewardVideoAd?.mediationManager:${mCacheTTRewardVideoAd?.mediationManager}"
        )
        LogUtil.e(
            TAG,
            "getFirstCacheAdInfo mCacheTTRewardVideoAd?.mediationManager?.cacheList:${mCacheTTRewardVideoAd?.mediationManager?.cacheList}"
        )
        LogUtil.e(
            TAG,
            "getFirstCacheAdInfo mCacheTTRewardVideoAd?.mediationManager?.isReady:${mCacheTTRewardVideoAd?.mediationManager?.isReady}"
        )
        LogUtil.e(
            TAG,
            "getFirstCacheAdInfo mCacheTTRewardVideoAd?.mediationManager?.adLoadInfo:${mCacheTTRewardVideoAd?.mediationManager?.adLoadInfo}"
        )
        LogUtil.e(
            TAG,
            "getFirstCacheAdInfo mCacheTTRewardVideoAd?.mediationManager?.multiBiddingEcpm:${mCacheTTRewardVideoAd?.mediationManager?.multiBiddingEcpm}"
        )
        val showEcpm = mCacheTTRewardVideoAd?.mediationManager?.showEcpm
        LogUtil.e(TAG, "getFirstCacheAdInfo checkValidAdCaches showEcpm:$showEcpm $this")
        return showEcpm
    }

    /**
     * Plays the coin sound and shows a long toast. The amount appears in the text only when
     * rewardCoin is positive; for example, 0 or null gives the message without a number.
     */
    internal fun showCoinDialog(adInfo: TTRewardVideoInfo?) {
        val msg = if ((adInfo?.rewardCoin ?: 0) > 0) {
            "${adInfo?.rewardCoin} 个金币已入库"
        } else "金币已入库"
        SoundUtil.playCoin(context)
        ToastHelper.showLongToast(msg)
    }

    /**
     * Cancels a loading dialog that is still waiting in the 300 ms delay, then reports loadAdError
     * to the owner. A dialog that is already visible is left for dismissLoading.
     */
    private fun doNoAd(adRewardVideoInfo: TTRewardVideoInfo?) {
        LogUtil.d(TAG, "doNoAd mAdRewardVideoInfo:$adRewardVideoInfo")
        mHandler.removeCallbacks(showLoadingTask)
        mMultiAdsCallback?.loadAdError(adRewardVideoInfo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.e(TAG, "onViewCreated $this")
        LogUtil.e(TAG, "onViewCreated isAdded:$isAdded isVisible:$isVisible isHidden:$isHidden ")
        // Uses the typed getParcelable on API 33 and later, and the untyped call with a safe cast
        // on older versions.
        val arg = requireArguments()
        val adParams =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arg.getParcelable(AD_REWARD_VIDEO_PARAMS, SingleAdRewardVideoParams::class.java)
            } else arg.getParcelable<Parcelable>(AD_REWARD_VIDEO_PARAMS) as? SingleAdRewardVideoParams
        adParams ?: return
        mBackLoad = requireArguments().getBoolean(AD_REWARD_VIDEO_BACK_LOAD, false)
        // A fragment that is not back-loading is displayable from the start.
        mAdDisplayable = !mBackLoad
        LogUtil.e(TAG, "onViewCreated mBackLoad: $mBackLoad, mAdDisplayable:$mAdDisplayable adParams:$adParams")
        mAdRewardVideoInfo = TTRewardVideoInfo(adParams)
        // The ad native loader is bound to the host activity and is used by every later load.
        mAdNativeLoader = TTAdSdk.getAdManager().createAdNative(activity)
        if (mAdDisplayable) {
            // A cached ad, if one is present, is shown at once, with its loadingTime measured from
            // mLoadStartTime. Otherwise the loading dialog is scheduled and a load starts.
            val cacheAdInfo = getFirstCacheAdInfo()
            if (cacheAdInfo == null) {
                showLoading()
                loadRewardVideoAd()
            } else {
                mAdRewardVideoInfo?.loadingTime = System.currentTimeMillis() - mLoadStartTime
                showAd(cacheAdInfo)
            }
        } else {
            // Back-load mode loads silently, with no loading dialog.
            loadRewardVideoAd()
        }
    }

    /**
     * Starts a load only when nothing is cached; if an ad is already cached, the call does nothing
     * and mAdDisplayable keeps its value.
     */
    override fun doLoadAd(backLoad: Boolean) {
        LogUtil.i(TAG, "doLoadAd backLoad:$backLoad $mCacheTTRewardVideoAd")
        LogUtil.e(TAG, "doLoadAd $this")
        if (mAdRewardVideoInfo == null) return
        val firstCacheAdInfo = getFirstCacheAdInfo()
        if (firstCacheAdInfo == null) {
            mAdDisplayable = !backLoad
            // No loading dialog appears while the user is still watching the current ad, which is
            // the case when the next ad is preloaded from onAdShow.
            if (mAdDisplayable && !isInTransitAd(mAdRewardVideoInfo)) {
                showLoading()
            }
            loadRewardVideoAd()
        }
    }

    /**
     * Marks the fragment as displayable before checking the cache, so a load that is still running
     * and completes later is shown too. When nothing is cached, loadAdError receives null rather
     * than the record.
     */
    override fun doShowAd() {
        LogUtil.e(TAG, "doShowAd $mCacheTTRewardVideoAd")
        mAdDisplayable = true
        mAdRewardVideoInfo ?: return
        val cacheAdInfo = getFirstCacheAdInfo()
        if (cacheAdInfo == null) {
            doNoAd(null)
        } else {
            showAd(cacheAdInfo)
        }
    }

    /**
     * Builds a separate LOADED record for the cached ad and leaves mAdRewardVideoInfo untouched;
     * it returns null when nothing is cached.
     */
    override fun getFirstLocalCacheAdInfo(): TTRewardVideoInfo? {
        LogUtil.i(TAG, "getFirstLocalCacheAdInfo mAdRewardVideoInfo:$mAdRewardVideoInfo")
        val firstCacheAdInfo = getFirstCacheAdInfo() ?: return null
        val adRewardVideoInfo =
            TTRewardVideoInfo(mAdRewardVideoInfo?.adParams).apply {
                adStatus = AdStatus.LOADED
                ownerAdInfo = firstCacheAdInfo
            }
        LogUtil.i(TAG, "getFirstLocalCacheAdInfo new adRewardVideoInfo: $adRewardVideoInfo")
        return adRewardVideoInfo
    }

    override fun getAdRewardVideoInfo(): TTRewardVideoInfo? {
        return mAdRewardVideoInfo
    }

    /**
     * True for PLAYING, REWARD, REWARD_FAILED and PLAY_END. A null record has a null status, so it
     * gives false.
     */
    private fun isInTransitAd(adRewardVideoInfo: TTRewardVideoInfo?): Boolean {
        return adRewardVideoInfo?.adStatus in listOf(
            AdStatus.PLAYING,
            AdStatus.REWARD,
            AdStatus.REWARD_FAILED,
            AdStatus.PLAY_END
        )
    }

    private val showLoadingTask = Runnable {
        // Prefers the top activity, so the dialog appears over whatever screen is in front, and
        // falls back to the fragment's activity.
        val activity = ActivityUtils.getTopActivity() ?: activity
        LogUtil.d(TAG, "showLoading activity:$activity")
        // Without a callback the count is 1. A count above 1, for example 3, shows the retry
        // message with that attempt number instead of the plain loading text.
        val loadingCount = mMultiAdsCallback?.getLoadingCount() ?: 1
        if (loadingCount > 1) LoadingHelper.showLoading(activity, "第 $loadingCount 次尝试\n请稍后....")
        else LoadingHelper.showLoading(activity, "数据加载中....")
    }

    private fun showLoading() {
        LogUtil.d(TAG, "showLoading")
        // The 300 ms delay means a load that finishes quickly never shows the dialog, because
        // doNoAd and dismissLoading remove the posted task.
        mHandler.postDelayed(showLoadingTask, 300L)
    }

    private fun dismissLoading() {
        LogUtil.d(TAG, "dismissLoading")
        mHandler.removeCallbacks(showLoadingTask)
        LoadingHelper.dismiss()
    }

    private fun loadRewardVideoAd() {
        LogUtil.d(TAG, "############### loadAd mAdNativeLoader:${mAdNativeLoader}")
        LogUtil.d(TAG, "############### loadAd adPlacementId:${mAdRewardVideoInfo?.adPlacementId}")

        // Business and device values from the record are passed to the mediation layer as the
        // extra object under the key gromoreExtra.
        val localExtra = getAdUserCustomParams(
            mAdRewardVideoInfo?.businessType,
            mAdRewardVideoInfo?.businessId,
            mAdRewardVideoInfo?.clientIp,
            mAdRewardVideoInfo?.deviceId
        )
        LogUtil.d(TAG, "############### localExtra  $localExtra")
        mLoadStartTime = System.currentTimeMillis()
        val adMediationAdSlot = MediationAdSlot.Builder()
            .setExtraObject("gromoreExtra", localExtra).build() as IMediationAdSlot
        // Requests a vertical ad for the record's placement id, tagged with the current user id as
        // a string. Results arrive in mRewardVideoAdListener.
        val adSlot = AdSlot.Builder().setCodeId(mAdRewardVideoInfo?.adPlacementId)
            .setOrientation(TTAdConstant.VERTICAL).setUserID(UserHelper.getUserId().toString())
            .setMediationAdSlot(adMediationAdSlot).build()
        mAdNativeLoader?.loadRewardVideoAd(adSlot, mRewardVideoAdListener)
    }

    private fun showAd(adInfo: MediationAdEcpmInfo) {
        LogUtil.d(TAG, "showAd  $mCacheTTRewardVideoAd")
        // An ad that is missing or whose mediation manager is not ready is reported through
        // loadAdError, with a customError message and the status left unchanged.
        if (mCacheTTRewardVideoAd == null ||
            mCacheTTRewardVideoAd?.mediationManager?.isReady != true
        ) {
            mAdRewardVideoInfo?.apply {
                customError = "ATRewardVideoAd is not ready"
            }
            mMultiAdsCallback?.loadAdError(mAdRewardVideoInfo)
            LogUtil.d(TAG, "showAd not AdReady $mCacheTTRewardVideoAd")
            return
        }
        // The interaction listener must be attached before showRewardVideoAd, or the playback
        // callbacks would be lost.
        mCacheTTRewardVideoAd?.setRewardAdInteractionListener(mRewardAdInteractionListener)
        mCacheTTRewardVideoAd?.showRewardVideoAd(activity)
        // Moving the ad out of the cache slot makes getFirstCacheAdInfo return null afterwards, so
        // the same ad cannot be shown twice. onDestroyView destroys both slots.
        mTTRewardVideoAd = mCacheTTRewardVideoAd
        mCacheTTRewardVideoAd = null
        return
    }

    /**
     * Playback callbacks move the shared record through its states; the in-transit states guard
     * doAdLoadCompleted against overwriting the record.
     */
    private val mRewardAdInteractionListener = object : TTRewardVideoAd.RewardAdInteractionListener {
        override fun onAdShow() {
            LogUtil.i(TAG, "mRewardAdInteractionListener onAdShow $mAdRewardVideoInfo")
            mAdRewardVideoInfo?.ownerAdInfo?.let { DebugToast.showToast("${it.channel}:${it.ecpm}") }
            // Removes any loading dialog as soon as the ad is visible, including one still waiting
            // to be posted.
            dismissLoading()
            mAdRewardVideoInfo?.adStatus = AdStatus.PLAYING
            // Clears the stored loaded placement for this business type, because this ad is now
            // used, then asks the owner to preload the next one.
            AdKVConfig.setAdRVLoadedPlacementId(mAdRewardVideoInfo?.businessType, null)
            mMultiAdsCallback?.loadNextAd(mAdRewardVideoInfo)
        }

        override fun onAdVideoBarClick() {
            LogUtil.i(TAG, "mRewardAdInteractionListener onAdVideoBarClick")
            SentryLogManager.log(
                LogType.INFO,
                LOG_KEY_AD_REWARD_PLAYING_CLICK,
                mAdRewardVideoInfo.toString()
            )
        }

        override fun onAdClose() {
            LogUtil.i(TAG, "mRewardAdInteractionListener onAdClose")
            // CLOSED is outside the in-transit set, so a later load completion can update and show
            // on this record again.
            mAdRewardVideoInfo?.adStatus = AdStatus.CLOSED
            mMultiAdsCallback?.onCloseAd(mAdRewardVideoInfo)
        }

        override fun onVideoComplete() {
            LogUtil.i(TAG, "mRewardAdInteractionListener onVideoComplete")
            mAdRewardVideoInfo?.adStatus = AdStatus.PLAY_END
        }

        override fun onVideoError() {
            LogUtil.i(TAG, "mRewardAdInteractionListener onVideoError")
            mAdRewardVideoInfo?.adStatus = AdStatus.PLAY_ERROR
            SentryLogManager.log(
                LogType.INFO,
                LOG_KEY_AD_REWARD_PLAY_FAILED,
                mAdRewardVideoInfo.toString()
            )
        }

        @Deprecated("Deprecated in Java")
        override fun onRewardVerify(
            rewardVerify: Boolean,
            rewardAmount: Int,
            rewardName: String?,
            errorCode: Int,
            errorMsg: String?
        ) {
            LogUtil.i(
                TAG,
                "mRewardAdInteractionListener onRewardVerify rewardVerify:$rewardVerify, " +
                        "rewardAmount:$rewardAmount, rewardName:$rewardName, " +
                        "errorCode:$errorCode, errorMsg:$errorMsg"
            )
        }

        override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
            LogUtil.i(
                TAG,
                "mRewardAdInteractionListener onRewardArrived isRewardValid:$isRewardValid, " +
                        "rewardType:$rewardType, extraInfo:$extraInfo"
            )
            // ecpm and the server-side-verify flag are each read as two types for logging only;
            // the parsed RewardExtraInfo is what gets stored.
            val rewardExtraInfo = extraInfo?.toRewardExtraInfo()
            val ecpm = extraInfo?.getString("ecpm")
            val ecpm2 = extraInfo?.getDouble("ecpm")
            val isGroMoreServerSideVerify = extraInfo?.getString("isGroMoreServerSideVerify")
            val isGroMoreServerSideVerify2 = extraInfo?.getBoolean("isGroMoreServerSideVerify")

            LogUtil.i(TAG, "mRewardAdInteractionListener rewardExtraInfo:$rewardExtraInfo")
            LogUtil.i(TAG, "mRewardAdInteractionListener ecpm:$ecpm ecpm2:$ecpm2")
            LogUtil.i(TAG, "mRewardAdInteractionListener isGroMoreServerSideVerify:$isGroMoreServerSideVerify")
            LogUtil.i(TAG, "mRewardAdInteractionListener isGroMoreServerSideVerify2:$isGroMoreServerSideVerify2")

            mAdRewardVideoInfo?.adStatus = AdStatus.REWARD
            mAdRewardVideoInfo?.rewardExtraInfo = rewardExtraInfo

            SentryLogManager.log(
                LogType.INFO,
                LOG_KEY_AD_REWARD_SUCCESS,
                mAdRewardVideoInfo.toString()
            )

            // The coin request runs only for user rewards whose extras were parsed; otherwise the
            // REWARD status is still recorded.
            if (mAdRewardVideoInfo?.isUserReward == true && rewardExtraInfo != null) {
                getActualCoin(mAdRewardVideoInfo, rewardExtraInfo)
            }
        }

        override fun onSkippedVideo() {
            LogUtil.i(TAG, "mRewardAdInteractionListener onSkippedVideo")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SoundUtil.release()
        // Only a fragment that may show its ad dismisses the loading dialog.
        if (!mBackLoad || mAdDisplayable) {
            dismissLoading()
        }
        mCoinPopupDialog?.release()
        mTTRewardVideoAd?.mediationManager?.destroy()
        mCacheTTRewardVideoAd?.mediationManager?.destroy()
    }

    private fun getActualCoin(adInfo: TTRewardVideoInfo?, rewardExtraInfo: RewardExtraInfo) {
        LogUtil.d(TAG, "############## getActualCoin AdRewardVideoInfo $adInfo")
        if (adInfo == null) return
        // Divides the reported ecpm by 1000 and then by 100; for example, 250000 becomes 2.5.
        val ecpm = rewardExtraInfo.ecpm / 1000f / 100f
        LogUtil.e(TAG, "############## getActualCoin ecpm: $ecpm")
        val businessType = adInfo.businessType
        val placementId = adInfo.adPlacementId
        val coinsRevenues: MutableList<CalcGoldCoinsApi.CoinsRevenues> = ArrayList()
        // The request carries a single revenue entry, keyed by the record's id and placement id.
        coinsRevenues.add(CalcGoldCoinsApi.CoinsRevenues(adInfo.id, placementId, ecpm.toFloat()))
        if (coinsRevenues.isEmpty()) {
            LogUtil.d(TAG, "getActualCoin coinsRevenues is empty")
            return
        }
        // Posts the revenue with the business type. The server response decides the coins shown to
        // the user.
        EasyHttp.post(this)
            .api(
                CalcGoldCoinsApi().setBusinessType(businessType).setCoinsRevenues(coinsRevenues)
            ).request(object : HttpCallbackProxy<HttpData<CalcGoldCoinsResponse>>(this) {
                override fun onHttpSuccess(result: HttpData<CalcGoldCoinsResponse>) {
                    LogUtil.d(TAG, "result: ${JSONUtil.toJson(result)}")
                    // When the request does not succeed, no coins are set and no toast is shown.
                    if (result.isRequestSuccess) {
                        // The entry must match this ad's id and carry goldCoins. Otherwise
                        // rewardCoin is set to 0.
                        val data = result.getData()?.coinsRevenues?.firstOrNull {
                            it.id == adInfo.id && it.goldCoins != null
                        }
                        adInfo.rewardCoin = data?.goldCoins ?: 0
                        showCoinDialog(adInfo)
                        LogUtil.e(TAG, "getActualCoin AdRewardVideoInfo result: $adInfo")
                    }
                }

                // A failed coin request is only logged with the record; the user sees no message
                // from this path.
                override fun onHttpFail(throwable: Throwable) {
                    throwable.printStackTrace()
                    SentryLogManager.log(
                        LogType.INFO,
                        LOG_KEY_AD_REWARD_COIN_HTTP_ERROR,
                        mAdRewardVideoInfo.toString() + " \n HttpFail: ${throwable.message}"
                    )
                }
            })
    }

    /**
     * Fallback listener for requests that use this fragment directly; success is only logged.
     */
    override fun onHttpSuccess(result: Any) {
        LogUtil.e(TAG, "onHttpSuccess: ${result}")
    }

    /**
     * Any failure that reaches this listener shows its message as a long toast.
     */
    override fun onHttpFail(throwable: Throwable) {
        throwable.printStackTrace()
        LogUtil.e(TAG, "onHttpFail: ${throwable.message}")
        ToastHelper.showLongToast(throwable.message)
    }
}
