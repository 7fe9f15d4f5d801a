/*
 * Hosts one rewarded-video ad placement in a fragment: it builds the ad object from its arguments,
 * loads or shows it, and passes the SDK's lifecycle events on to a MultiAdsCallback owner that
 * drives it through MultiAdsHandler. mAdRewardVideoInfo is the record of the ad this fragment
 * shows, and the listener updates its status as the video plays, rewards and closes. While that
 * status is in transit (playing, rewarded, reward failed, play ended), load results go onto fresh
 * AdRewardVideoInfo copies, so the showing ad's record keeps its status. The ad is shown only
 * while mAdDisplayable is true. For user-reward ads, a coin request starts when playback begins,
 * and its result is shown when the reward callback arrives.
 */
package com.branelin.ad.page.rewardvideo

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.ATShowConfig
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoExListener
import com.blankj.utilcode.util.ActivityUtils
import com.branelin.ad.R
import com.branelin.ad.api.CalcGoldCoinsApi
import com.branelin.ad.api.data.CalcGoldCoinsResponse
import com.branelin.ad.config.AD_REWARD_VIDEO_BACK_LOAD
import com.branelin.ad.config.AD_REWARD_VIDEO_PARAMS
import com.branelin.ad.config.AD_REWARD_VIDEO_SCENARIO
import com.branelin.ad.config.AdNetworkName
import com.branelin.ad.config.LOG_KEY_AD_REWARD_COIN_HTTP_ERROR
import com.branelin.ad.config.LOG_KEY_AD_REWARD_ERROR
import com.branelin.ad.config.LOG_KEY_AD_REWARD_PLAYING_CLICK
import com.branelin.ad.config.LOG_KEY_AD_REWARD_PLAYING_DOWNLOAD
import com.branelin.ad.config.LOG_KEY_AD_REWARD_PLAY_FAILED
import com.branelin.ad.config.LOG_KEY_AD_REWARD_SUCCESS
import com.branelin.ad.config.getAdUserCustomParams
import com.branelin.ad.data.AdRewardVideoInfo
import com.branelin.ad.data.AdStatus
import com.branelin.ad.data.SingleAdRewardVideoParams
import com.branelin.ad.utils.ADUtil
import com.branelin.ad.utils.AdKVConfig
import com.branelin.ad.utils.SoundUtil
import com.branelin.ad.views.CoinPopupDialog
import com.branelin.base.BaseFragment
import com.branelin.base.api.HttpData
import com.branelin.base.dialog.LoadingHelper
import com.branelin.base.utils.JSONUtil
import com.branelin.base.utils.LogType
import com.branelin.comm.LogUtil
import com.branelin.base.utils.SentryLogManager
import com.branelin.base.utils.ToastHelper
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener

/**
 * Implements MultiAdsHandler so an owner can request loads and shows, and OnHttpListener<Any> so
 * the fragment can act as the EasyHttp lifecycle owner and callback target.
 */
class AdRewardVideoFragment : BaseFragment(R.layout.fragment_ad_container_layout), MultiAdsHandler, OnHttpListener<Any> {

    companion object {

        const val TAG = "RewardVideoFragment"

        /**
         * 创建激励视频广告 Fragment
         */
        fun newInstance(backLoad: Boolean = false, adParams: SingleAdRewardVideoParams?, multiAdsCallback: MultiAdsCallback): AdRewardVideoFragment {
            val fragment = AdRewardVideoFragment()
            // backLoad and adParams go into the arguments bundle and are read back in
            // onViewCreated; the callback is kept only in the instance field.
            fragment.arguments = bundleOf(
                AD_REWARD_VIDEO_BACK_LOAD to backLoad,
                AD_REWARD_VIDEO_PARAMS to adParams,
            )
            fragment.mMultiAdsCallback = multiAdsCallback
            return fragment
        }
    }

    /**
     * Read from the arguments in onViewCreated; when true the fragment only preloads, and
     * onDestroyView leaves the loading dialog alone.
     */
    private var mBackLoad: Boolean = false

    /**
     * Gate for showing: a completed load calls showAd only while this is true. It starts as the
     * inverse of mBackLoad, doLoadAd sets it to !backLoad and doShowAd forces it true.
     */
    private var mAdDisplayable: Boolean = false
    /**
     * Reset at each load request; loadingTime is now minus this, e.g. a load started at 1000 ms
     * that finishes at 3500 ms records 2500.
     */
    private var mLoadStartTime: Long = System.currentTimeMillis()
    private var mMultiAdsCallback: MultiAdsCallback? = null

    /**
     * Bound to the main looper so the delayed loading task runs on the UI thread and can be
     * cancelled with removeCallbacks.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Kept so onDestroyView can release the dialog.
     */
    private var mCoinPopupDialog: CoinPopupDialog? = null
    /**
     * Created once per view from the arguments; the listener callbacks change its status, and the
     * owner receives it through loadNextAd, onCloseAd and loadAdError.
     */
    private var mAdRewardVideoInfo: AdRewardVideoInfo? = null
    private var mRewardVideoAd: ATRewardVideoAd? = null
    /**
     * The single listener, attached to mRewardVideoAd in onViewCreated and detached in
     * onDestroyView.
     */
    private val mRewardVideoListener: ATRewardVideoExListener = object : ATRewardVideoExListener {

        override fun onRewardedVideoAdLoaded() {
            LogUtil.d(TAG, "ATRewardVideoExListener onRewardedVideoAdLoaded adPlacementId: ${mAdRewardVideoInfo?.adPlacementId}")
            doAdLoadCompleted()
        }

        override fun onRewardedVideoAdFailed(adError: AdError?) {
            LogUtil.e(TAG, "ATRewardVideoExListener onRewardedVideoAdFailed adPlacementId: ${mAdRewardVideoInfo?.adPlacementId} " +
                "mPlayStatus:${mAdRewardVideoInfo?.adStatus} adError:$adError")
            // If the current record is mid-playback, the failure comes from a reload made during
            // playback, so a new record built from the same params carries the error, and the
            // playing ad's status is left untouched.
            val adRewardVideoInfo = if (isInTransitAd(mAdRewardVideoInfo)) {
                AdRewardVideoInfo(mAdRewardVideoInfo?.adParams)
            } else {
                mAdRewardVideoInfo
            }
            adRewardVideoInfo?.loadingTime = System.currentTimeMillis() - mLoadStartTime
            adRewardVideoInfo?.adStatus = AdStatus.LOAD_ERROR
            adRewardVideoInfo?.adError = adError
            // 接口日志
            ADUtil.nodeLog(ADUtil.AdNode.AdLoadError, adRewardVideoInfo, adError)
            doNoAd(adRewardVideoInfo)
        }

        override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
            val topActivity = ActivityUtils.getTopActivity()
            LogUtil.d(TAG, "ATRewardVideoExListener topActivity:$topActivity")
            LogUtil.d(TAG, "ATRewardVideoExListener onRewardedVideoAdPlayStart adPlacementId: ${mAdRewardVideoInfo?.adPlacementId} mAdRewardVideoInfo:$mAdRewardVideoInfo")

            // The video is on screen, so any pending or visible loading dialog is removed.
            dismissLoading()
            mAdRewardVideoInfo?.adStatus = AdStatus.PLAYING

            // 记录广告拥有者
            mAdRewardVideoInfo?.ownerAdInfo = adInfo

            // The coin request starts here so it has time to finish before onReward reads
            // rewardCoin.
            if (mAdRewardVideoInfo?.isUserReward == true) {
                getActualCoin(mAdRewardVideoInfo)
            }
            ADUtil.showPublisherRevenue(adInfo)
            // Clears the stored loaded placement id for this businessType, because the cached ad
            // is now being used; doAdLoadCompleted sets it again on the next load.
            AdKVConfig.setAdRVLoadedPlacementId(mAdRewardVideoInfo?.businessType, null)
            // Asks the owner to prepare the next ad during playback; a load that completes
            // meanwhile takes the in-transit branch of doAdLoadCompleted.
            mMultiAdsCallback?.loadNextAd(mAdRewardVideoInfo)
        }

        override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo?) {
            LogUtil.d(TAG, "ATRewardVideoExListener onRewardedVideoAdPlayEnd adPlacementId: ${mAdRewardVideoInfo?.adPlacementId} adInfo:$adInfo")
            mAdRewardVideoInfo?.adStatus = AdStatus.PLAY_END
            // 记录广告拥有者
            mAdRewardVideoInfo?.ownerAdInfo = adInfo
        }

        override fun onRewardedVideoAdPlayFailed(adError: AdError?, adInfo: ATAdInfo?) {
            LogUtil.e(TAG, "############## ATRewardVideoExListener onRewardedVideoAdPlayFailed adPlacementId: ${mAdRewardVideoInfo?.adPlacementId} adError:$adError")
            mAdRewardVideoInfo?.adStatus = AdStatus.PLAY_ERROR
            // 记录广告拥有者
            mAdRewardVideoInfo?.ownerAdInfo = adInfo
            mAdRewardVideoInfo?.adError = adError
            SentryLogManager.log(LogType.INFO, LOG_KEY_AD_REWARD_PLAY_FAILED, mAdRewardVideoInfo.toString())
            // 接口日志
            ADUtil.nodeLog(ADUtil.AdNode.AdLoadError, mAdRewardVideoInfo, adError)
        }

        override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
            LogUtil.d(TAG, "ATRewardVideoExListener onRewardedVideoAdClosed adPlacementId: ${mAdRewardVideoInfo?.adPlacementId} adInfo:$adInfo")
            mAdRewardVideoInfo?.adStatus = AdStatus.CLOSED
            // 记录广告拥有者
            mAdRewardVideoInfo?.ownerAdInfo = adInfo

            // 接口日志
            ADUtil.nodeLog(ADUtil.AdNode.AdClose, mAdRewardVideoInfo, null)
            // The owner receives the record with status CLOSED; CLOSED is not an in-transit
            // status, so later loads update this record directly again.
            mMultiAdsCallback?.onCloseAd(mAdRewardVideoInfo)
        }

        override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo?) {
            LogUtil.d(TAG, "ATRewardVideoExListener onRewardedVideoAdPlayClicked adPlacementId: ${mAdRewardVideoInfo?.adPlacementId} adInfo:$adInfo")
            // 记录广告拥有者
            mAdRewardVideoInfo?.ownerAdInfo = adInfo
            SentryLogManager.log(LogType.INFO, LOG_KEY_AD_REWARD_PLAYING_CLICK, mAdRewardVideoInfo.toString())
        }

        override fun onReward(adInfo: ATAdInfo?) {
            LogUtil.e(TAG, "ATRewardVideoExListener onReward adPlacementId: ${mAdRewardVideoInfo?.adPlacementId} adInfo:$adInfo")
            mAdRewardVideoInfo?.adStatus = AdStatus.REWARD
            // 记录广告拥有者
            mAdRewardVideoInfo?.ownerAdInfo = adInfo
            SentryLogManager.log(LogType.INFO, LOG_KEY_AD_REWARD_SUCCESS, mAdRewardVideoInfo.toString())
            // rewardCoin holds whatever getActualCoin has written so far; if the response has not
            // arrived yet, the message falls back to the text without a number.
            if (mAdRewardVideoInfo?.isUserReward == true) {
                showCoinDialog(mAdRewardVideoInfo)
            }
        }

        override fun onRewardFailed(adInfo: ATAdInfo?) {
            LogUtil.e(TAG, "ATRewardVideoExListener onRewardFailed adPlacementId: ${mAdRewardVideoInfo?.adPlacementId} adInfo:$adInfo")
            mAdRewardVideoInfo?.adStatus = AdStatus.REWARD_FAILED
            // 记录广告拥有者
            mAdRewardVideoInfo?.ownerAdInfo = adInfo
            SentryLogManager.log(LogType.INFO, LOG_KEY_AD_REWARD_ERROR, mAdRewardVideoInfo.toString())
        }

        override fun onDeeplinkCallback(adInfo: ATAdInfo?, success: Boolean) {
            LogUtil.d(TAG, "ATRewardVideoExListener onDeeplinkCallback success:$success, adInfo:$adInfo")
        }

        override fun onDownloadConfirm(context: Context?, adInfo: ATAdInfo?, networkConfirmInfo: ATNetworkConfirmInfo?) {
            LogUtil.d(TAG, "ATRewardVideoExListener onDownloadConfirm adInfo:$adInfo, networkConfirmInfo:$networkConfirmInfo")
            SentryLogManager.log(LogType.INFO, LOG_KEY_AD_REWARD_PLAYING_DOWNLOAD, mAdRewardVideoInfo.toString())
        }

        // The again-play callbacks below are only logged and do not change the record.
        override fun onRewardedVideoAdAgainPlayStart(adInfo: ATAdInfo?) {
            LogUtil.d(TAG, "ATRewardVideoExListener onRewardedVideoAdAgainPlayStart adInfo:$adInfo")
        }

        override fun onRewardedVideoAdAgainPlayEnd(adInfo: ATAdInfo?) {
            LogUtil.d(TAG, "ATRewardVideoExListener onRewardedVideoAdAgainPlayEnd adInfo:$adInfo")
        }

        override fun onRewardedVideoAdAgainPlayFailed(adError: AdError?, adInfo: ATAdInfo?) {
            LogUtil.d(TAG, "ATRewardVideoExListener onRewardedVideoAdAgainPlayFailed adError:$adError adInfo:$adInfo")
        }

        override fun onRewardedVideoAdAgainPlayClicked(adInfo: ATAdInfo?) {
            LogUtil.d(TAG, "ATRewardVideoExListener onRewardedVideoAdAgainPlayClicked adInfo:$adInfo")
        }

        override fun onAgainReward(adInfo: ATAdInfo?) {
            LogUtil.d(TAG, "ATRewardVideoExListener onAgainReward adInfo:$adInfo")
        }

        override fun onAgainRewardFailed(adInfo: ATAdInfo?) {
            LogUtil.d(TAG, "ATRewardVideoExListener onAgainRewardFailed adInfo:$adInfo")
        }
    }

    /**
     * Runs when the SDK reports a load. It reads the first valid cache entry, not a callback
     * argument, and treats an empty cache as NO_AD.
     */
    private fun doAdLoadCompleted() {
        LogUtil.e(TAG, "doAdLoadCompleted mAdDisplayable:$mAdDisplayable mPlayStatus:${mAdRewardVideoInfo?.adStatus}")
        // Same in-transit rule as the load-failure callback: a playing ad keeps its record, and
        // the new result goes onto a copy.
        val adRewardVideoInfo = if (isInTransitAd(mAdRewardVideoInfo)) {
            AdRewardVideoInfo(mAdRewardVideoInfo?.adParams)
        } else {
            mAdRewardVideoInfo
        }

        val adInfo = getFirstCacheAdInfo()
        if (adInfo == null) {
            adRewardVideoInfo?.adStatus = AdStatus.NO_AD
            doNoAd(adRewardVideoInfo)
            return
        }

        adRewardVideoInfo?.loadingTime = System.currentTimeMillis() - mLoadStartTime
        adRewardVideoInfo?.adStatus = AdStatus.LOADED

        // 记录广告拥有者
        adRewardVideoInfo?.ownerAdInfo = adInfo
        // Stores this placement id as loaded for the businessType; onRewardedVideoAdPlayStart
        // clears it.
        AdKVConfig.setAdRVLoadedPlacementId(adRewardVideoInfo?.businessType, adRewardVideoInfo?.adPlacementId)

        // A different object means a copy was made because the current ad is in transit. The new
        // ad then stays cached for a later doShowAd or getFirstLocalCacheAdInfo; otherwise it is
        // shown only if displayable.
        if (adRewardVideoInfo != mAdRewardVideoInfo) {
            LogUtil.d(TAG, "doAdLoadCompleted isInTransitAd AdRewardVideoInfo:$mAdRewardVideoInfo")
        } else {
            LogUtil.d(TAG, "doAdLoadCompleted not isInTransitAd mAdRewardVideoInfo:$adRewardVideoInfo")
            if (mAdDisplayable) {
                showAd(adInfo)
            }
        }
    }

    /**
     * Returns the first entry of checkValidAdCaches, or null when the list is empty or the ad
     * object has not been created. Callers use null to decide between loading and showing.
     */
    private fun getFirstCacheAdInfo(): ATAdInfo? {
        val cache = mRewardVideoAd?.checkValidAdCaches()
        LogUtil.e(TAG, "getFirstCacheAdInfo checkValidAdCaches cacheCount:${cache?.size} $this")
        cache?.forEach {
            LogUtil.e(TAG, "getFirstCacheAdInfo cacheItem: $it")
        }
        // 是否有可用的广告
        if (cache != null) {
            return cache.firstOrNull()
        }
        return null
    }

    /**
     * Builds the reward text, e.g. rewardCoin 30 gives the message with 30, while 0 or a null
     * record gives the generic text. Ads owned by AdNetworkName.CSJ get a coin sound and a long
     * toast; other networks get a CoinPopupDialog.
     */
    private fun showCoinDialog(adRewardVideoInfo: AdRewardVideoInfo?) {
        val message = adRewardVideoInfo?.run {
            if (rewardCoin > 0) {
                "$rewardCoin 个金币已入库"
            } else {
                "金币已入库"
            }
        } ?: "金币已入库"

        val adInfo = adRewardVideoInfo?.ownerAdInfo
        if (adInfo != null && adInfo.networkFirmId == AdNetworkName.CSJ.id) {
            SoundUtil.playCoin(context)
            ToastHelper.showLongToast(message)
            return
        }

        val topActivity = ActivityUtils.getTopActivity()
        LogUtil.e(TAG, "showCoinDialog $topActivity")
        mCoinPopupDialog = CoinPopupDialog(requireActivity(), message).also {
            it.show()
        }
    }

    /**
     * Cancels a loading dialog not yet shown and reports the record to the owner, which may be
     * null or a copy.
     */
    private fun doNoAd(adRewardVideoInfo: AdRewardVideoInfo?) {
        LogUtil.d(TAG, "doNoAd mAdRewardVideoInfo:$adRewardVideoInfo")
        mHandler.removeCallbacks(showLoadingTask)
        mMultiAdsCallback?.loadAdError(adRewardVideoInfo)
    }

    /**
     * Falls back to the fragment's own activity when there is no top activity. A loadingCount
     * above 1 shows the attempt number, e.g. 3 for the third try. Without a callback the count
     * defaults to 1 and the plain loading text is used.
     */
    private val showLoadingTask = Runnable {
        var topActivity = ActivityUtils.getTopActivity()
        if (topActivity == null) {
            topActivity = activity
        }
        LogUtil.d(TAG, "showLoading activity:$topActivity")
        val loadingCount = mMultiAdsCallback?.getLoadingCount() ?: 1
        if (loadingCount > 1) {
            LoadingHelper.showLoading(topActivity, "第 $loadingCount 次尝试\n请稍后....")
        } else {
            LoadingHelper.showLoading(topActivity, "数据加载中....")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.e(TAG, "onViewCreated $this")
        LogUtil.e(
            TAG,
            "onViewCreated isAdded:$isAdded" +
                " isVisible:$isVisible" +
                " isHidden:$isHidden ",
        )
        val bundle = requireArguments()
        // API 33 and up uses the typed getParcelable; older versions cast. If the params are
        // missing, the method returns with mAdRewardVideoInfo null, and doLoadAd and doShowAd then
        // return early.
        val adParams = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable(AD_REWARD_VIDEO_PARAMS, SingleAdRewardVideoParams::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelable<Parcelable>(AD_REWARD_VIDEO_PARAMS) as? SingleAdRewardVideoParams
        } ?: return
        mBackLoad = requireArguments().getBoolean(AD_REWARD_VIDEO_BACK_LOAD, false)
        mAdDisplayable = !mBackLoad
        LogUtil.e(TAG, "onViewCreated mBackLoad: $mBackLoad, mAdDisplayable:$mAdDisplayable adParams:$adParams")
        mAdRewardVideoInfo = AdRewardVideoInfo(adParams)
        // The listener is attached before any load so no load result is missed.
        mRewardVideoAd = ATRewardVideoAd(context, mAdRewardVideoInfo?.adPlacementId).also {
            it.setAdListener(mRewardVideoListener)
        }
        // A displayable fragment shows an ad already in the cache at once, with loadingTime close
        // to zero, or else schedules the loading dialog and loads. A background fragment only
        // loads.
        if (mAdDisplayable) {
            val adInfo = getFirstCacheAdInfo()
            if (adInfo == null) {
                showLoading()
                loadRewardVideoAd()
            } else {
                mAdRewardVideoInfo?.loadingTime = System.currentTimeMillis() - mLoadStartTime
                showAd(adInfo)
            }
        } else {
            loadRewardVideoAd()
        }
    }

    /**
     * Does nothing while a valid ad is cached. The loading dialog is skipped for background loads
     * and while an ad is in transit, so it does not cover a playing video.
     */
    override fun doLoadAd(backLoad: Boolean) {
        LogUtil.i(TAG, "doLoadAd backLoad:$backLoad $mRewardVideoAd")
        LogUtil.e(TAG, "doLoadAd $this")
        mAdRewardVideoInfo ?: return
        if (getFirstCacheAdInfo() == null) {
            mAdDisplayable = !backLoad
            if (mAdDisplayable && !isInTransitAd(mAdRewardVideoInfo)) {
                showLoading()
            }
            loadRewardVideoAd()
        }
    }

    /**
     * Marks the fragment displayable before checking, so a later load completion can still show.
     * With an empty cache the owner gets loadAdError with a null record.
     */
    override fun doShowAd() {
        LogUtil.e(TAG, "doShowAd $mRewardVideoAd")
        mAdDisplayable = true
        mAdRewardVideoInfo ?: return
        val adInfo = getFirstCacheAdInfo()
        if (adInfo == null) {
            doNoAd(null)
        } else {
            showAd(adInfo)
        }
    }

    /**
     * Returns a new LOADED record for the cached ad without touching mAdRewardVideoInfo, so the
     * owner can see a ready ad while the current one is still playing.
     */
    override fun getFirstLocalCacheAdInfo(): AdRewardVideoInfo? {
        LogUtil.i(TAG, "getFirstLocalCacheAdInfo mAdRewardVideoInfo:$mAdRewardVideoInfo")
        val adInfo = getFirstCacheAdInfo()
        if (adInfo == null) {
            return null
        }
        val adRewardVideoInfo = AdRewardVideoInfo(mAdRewardVideoInfo?.adParams)
        adRewardVideoInfo.adStatus = AdStatus.LOADED
        adRewardVideoInfo.ownerAdInfo = adInfo
        LogUtil.i(TAG, "getFirstLocalCacheAdInfo new adRewardVideoInfo: $adRewardVideoInfo")
        return adRewardVideoInfo
    }

    override fun getAdRewardVideoInfo(): AdRewardVideoInfo? {
        return mAdRewardVideoInfo
    }

    /**
     * Covers the statuses from playback start up to close; load statuses, CLOSED and a null record
     * all give false.
     */
    private fun isInTransitAd(adRewardVideoInfo: AdRewardVideoInfo?): Boolean {
        return adRewardVideoInfo?.adStatus == AdStatus.PLAYING ||
            adRewardVideoInfo?.adStatus == AdStatus.REWARD ||
            adRewardVideoInfo?.adStatus == AdStatus.REWARD_FAILED ||
            adRewardVideoInfo?.adStatus == AdStatus.PLAY_END
    }

    private fun showLoading() {
        LogUtil.d(TAG, "showLoading")
        // The 300 ms delay lets a fast result cancel the dialog before it appears, since
        // dismissLoading and doNoAd remove this task.
        mHandler.postDelayed(showLoadingTask, 300)
    }

    private fun dismissLoading() {
        LogUtil.d(TAG, "dismissLoading")
        mHandler.removeCallbacks(showLoadingTask)
        LoadingHelper.dismiss()
    }

    /**
     * 加载广告
     */
    private fun loadRewardVideoAd() {
        LogUtil.d(TAG, "############### loadAd  $mRewardVideoAd")
        val localExtra = getAdUserCustomParams(
            mAdRewardVideoInfo?.businessType,
            mAdRewardVideoInfo?.businessId,
            mAdRewardVideoInfo?.clientIp,
            mAdRewardVideoInfo?.deviceId,
        )
        LogUtil.d(TAG, "############### localExtra  $localExtra")
        ADUtil.nodeLog(ADUtil.AdNode.AdLoad, mAdRewardVideoInfo, null)
        mLoadStartTime = System.currentTimeMillis()
        mRewardVideoAd?.setLocalExtra(localExtra)
        mRewardVideoAd?.load()
    }

    private fun showAd(adInfo: ATAdInfo?) {
        LogUtil.d(TAG, "showAd  $mRewardVideoAd")
        // 记录广告拥有者
        mAdRewardVideoInfo?.ownerAdInfo = adInfo
        // When the ad is not ready, the owner gets loadAdError with customError set on the current
        // record instead of a show.
        if (mRewardVideoAd?.isAdReady == true) {
            LogUtil.d(TAG, "showAd isAdReady $mRewardVideoAd")
            mRewardVideoAd?.show(activity, getATShowConfig())
        } else {
            mAdRewardVideoInfo?.customError = "ATRewardVideoAd is not ready"
            mMultiAdsCallback?.loadAdError(mAdRewardVideoInfo)
            LogUtil.d(TAG, "showAd not AdReady $mRewardVideoAd")
        }
    }

    private fun getATShowConfig(): ATShowConfig {
        return ATShowConfig.Builder().scenarioId(AD_REWARD_VIDEO_SCENARIO).build()
    }

    /**
     * Cancels the delayed dialog. Only a foreground fragment dismisses the shared LoadingHelper
     * dialog. Then the coin dialog is released and the four SDK listeners are detached.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        SoundUtil.release()
        mHandler.removeCallbacks(showLoadingTask)
        if (!mBackLoad) {
            dismissLoading()
        }
        mCoinPopupDialog?.release()
        mRewardVideoAd?.setAdSourceStatusListener(null)
        mRewardVideoAd?.setAdDownloadListener(null)
        mRewardVideoAd?.setAdListener(null)
        mRewardVideoAd?.setAdMultipleLoadedListener(null)
    }

    /**
     * Sends one CoinsRevenues entry (record id, placement id, publisher revenue as float) with the
     * businessType. On success, the entry with the same id and non-null goldCoins is written into
     * rewardCoin of the same record object that onReward later reads. If no entry matches,
     * rewardCoin keeps its previous value.
     */
    private fun getActualCoin(adRewardVideoInfo: AdRewardVideoInfo?) {
        LogUtil.d(TAG, "############## getActualCoin AdRewardVideoInfo $adRewardVideoInfo")
        if (adRewardVideoInfo == null) {
            return
        }
        LogUtil.e(TAG, "############## getActualCoin networkName: ${adRewardVideoInfo.ownerAdInfo.networkName}")
        LogUtil.e(TAG, "############## getActualCoin ecpm: ${adRewardVideoInfo.ownerAdInfo.ecpm}")

        val businessType = adRewardVideoInfo.businessType
        val coinsRevenues = ArrayList<CalcGoldCoinsApi.CoinsRevenues>()
        coinsRevenues.add(CalcGoldCoinsApi.CoinsRevenues(adRewardVideoInfo.id, adRewardVideoInfo.adPlacementId, adRewardVideoInfo.ownerAdInfo?.publisherRevenue?.toFloat()))
        if (coinsRevenues.isEmpty()) {
            LogUtil.d(TAG, "getActualCoin coinsRevenues is empty")
            return
        }
        // post(this) binds the request to this fragment; the proxy wraps the fragment as listener,
        // and the overrides below handle this request's success and failure.
        EasyHttp.post(this)
            .api(
                CalcGoldCoinsApi()
                    .setBusinessType(businessType)
                    .setCoinsRevenues(coinsRevenues),
            )
            .request(object : HttpCallbackProxy<HttpData<CalcGoldCoinsResponse>>(this@AdRewardVideoFragment) {

                override fun onHttpSuccess(result: HttpData<CalcGoldCoinsResponse>) {
                    LogUtil.d(TAG, "result: ${JSONUtil.toJson(result)}")
                    if (result.isRequestSuccess) {
                        val adCoinsRevenues = result.data?.coinsRevenues?.find { it.id == adRewardVideoInfo.id && it.goldCoins != null }
                        adCoinsRevenues?.goldCoins?.run {
                            adRewardVideoInfo.rewardCoin = this.toInt()
                        }
                        LogUtil.e(TAG, "getActualCoin AdRewardVideoInfo result: $adRewardVideoInfo")
                    }
                }

                // On failure only a log entry is written, so rewardCoin stays unchanged and the
                // reward message uses the generic text.
                override fun onHttpFail(throwable: Throwable) {
                    throwable.printStackTrace()
                    SentryLogManager.log(LogType.INFO, LOG_KEY_AD_REWARD_COIN_HTTP_ERROR, "$mAdRewardVideoInfo \n HttpFail: ${throwable.message}")
                }
            })
    }

    /**
     * Fragment-level listener: success is only logged here.
     */
    override fun onHttpSuccess(result: Any) {
        LogUtil.e(TAG, "onHttpSuccess: $result")
    }

    /**
     * A failure reaching the fragment listener is logged, and its message is shown as a long
     * toast.
     */
    override fun onHttpFail(throwable: Throwable) {
        throwable.printStackTrace()
        LogUtil.e(TAG, "onHttpFail: ${throwable.message}")
        ToastHelper.showLongToast(throwable.message)
    }
}
