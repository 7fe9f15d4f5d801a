/*
 * Shows a splash ad inside this fragment's root view, using placement parameters and a back-load
 * flag passed in the arguments. When the view is created it builds an ATSplashAd tied to the
 * listener objects below, then either shows a ready ad or starts a load. Load results arrive in
 * mAdSplashExListener, which shows the ad only while mAdDisplayable is true. Shows, dismissals,
 * timeouts and no-fill are passed to SplashAdsCallback with the placement id. The SplashAdsHandler
 * methods change mAdDisplayable, so an owner can preload first and ask for display later.
 */
package com.branelin.ad.page.splash

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdRevenueListener
import com.anythink.core.api.ATAdSourceStatusListener
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.ATShowConfig
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashExListener
import com.branelin.ad.R
import com.branelin.ad.config.AD_REWARD_VIDEO_BACK_LOAD
import com.branelin.ad.config.AD_SPLASH_PARAMS
import com.branelin.ad.data.AdSplashInfo
import com.branelin.ad.data.SingleAdSplashParams
import com.branelin.ad.utils.ADUtil
import com.branelin.ad.utils.AdKVConfig
import com.branelin.base.BaseFragment
import com.branelin.comm.LogUtil

class SplashAdFragment : BaseFragment(R.layout.fragment_ad_container_layout), SplashAdsHandler {
    /**
     * Set in initAdSplash. The listeners read it, and they are registered only there, so it is set
     * before any callback uses it.
     */
    private lateinit var mAdSplashInfo: AdSplashInfo
    /**
     * True means a finished load goes straight to showAd. False means loads only fill the cache.
     */
    private var mAdDisplayable = false
    private var mBackLoad = false

    private var mSplashAdsCallback: SplashAdsCallback? = null
    private var mAdContainer: ViewGroup? = null
    /**
     * Stays null until initAdSplash runs. doLoadAd and doShowAd return early while it is null.
     */
    private var mSplashAd: ATSplashAd? = null

    companion object {
        const val TAG = "RewardVideoFragment"

        /**
         * The flag and params go into the arguments bundle, but the callback is kept only in a
         * field, not in the bundle.
         */
        fun newInstance(
            backLoad: Boolean = false,
            singleAdSplashParams: SingleAdSplashParams,
            splashAdsCallback: SplashAdsCallback
        ): SplashAdFragment {
            val fragment = SplashAdFragment()
            fragment.arguments = bundleOf(
                AD_REWARD_VIDEO_BACK_LOAD to backLoad, AD_SPLASH_PARAMS to singleAdSplashParams
            )
            fragment.mSplashAdsCallback = splashAdsCallback
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.i(TAG, "onViewCreated $this")
        LogUtil.i(
            TAG,
            "onViewCreated isAdded:${isAdded} isVisible:${isVisible} isHidden:${isHidden} "
        )
        // The layout's root view becomes the container the ad is drawn into.
        mAdContainer = view as ViewGroup
        // API 33 and later use the typed getParcelable. Older versions cast the result, which
        // gives null if the stored value is another type.
        val adParams =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable(
                    AD_SPLASH_PARAMS, SingleAdSplashParams::class.java
                )
            } else {
                @Suppress("DEPRECATION") (requireArguments().getParcelable<Parcelable>(AD_SPLASH_PARAMS) as? SingleAdSplashParams)
            }
        mBackLoad = requireArguments().getBoolean(AD_REWARD_VIDEO_BACK_LOAD, false)
        // A back load starts with displayable false, so the first step loads without showing.
        mAdDisplayable = !mBackLoad
        LogUtil.e(
            TAG,
            "onViewCreated mBackLoad: $mBackLoad, mAdDisplayable: $mAdDisplayable, adParams:$adParams"
        )

        if (adParams == null) {
            // With no params there is no placement id, so the caller is told to finish with an
            // empty id.
            mSplashAdsCallback?.onFinishAd("")
            return
        }

        initAdSplash(adParams)
        // The result is ignored here; the call only logs the valid cached ads.
        hasADCache()
        if (mAdDisplayable) {
            showAd()
        } else {
            loadSplashAd()
        }
    }

    /**
     * Returns true when checkValidAdCaches lists one or more ads. A null ad object or a null list
     * gives false.
     */
    private fun hasADCache(): Boolean {
        LogUtil.d(TAG, "######## hasADCache start $mSplashAd")
        mSplashAd?.checkValidAdCaches()?.let {
            LogUtil.e(TAG, "######## hasADCache count: ${it.size} ${this}")
            it.forEach { info -> LogUtil.d(TAG, "ad cache:$info"); ADUtil.printAdInfo("adCache", info) }
            if (it.size > 0) {
                return true
            }
        }
        return false
    }

    /**
     * If no ad is ready it loads instead. onAdLoaded then calls showAd again while mAdDisplayable
     * is true. Nothing happens if mSplashAd is null.
     */
    private fun showAd() {
        LogUtil.d(TAG, "################ showAd start")
        mSplashAd?.let {
            if (it.isAdReady) {
                LogUtil.d(TAG, "SplashAd is ready to show.")
                mAdContainer?.visibility = View.VISIBLE
                it.show(activity, mAdContainer, null, getATShowConfig())
            } else {
                loadSplashAd()
            }
        }
    }

    private val mAdSplashExListener: ATSplashExListener = object : ATSplashExListener {
        override fun onNoAdError(adError: AdError) {
            LogUtil.d(TAG, "onNoAdError---------:${adError.fullErrorInfo}")
            ADUtil.nodeLog(
                ADUtil.AdNode.AdLoadError, mAdSplashInfo, adError
            )
            // A no-fill result is reported through onNoAd, separate from a timeout.
            mSplashAdsCallback?.onNoAd(mAdSplashInfo.adPlacementId)
        }

        override fun onAdLoaded(isTimeout: Boolean) {
            LogUtil.d(TAG, "onAdLoaded---------isTimeout:$isTimeout")

            // The placement id is stored on load and cleared in onAdShow. A stored id therefore
            // marks a splash that has loaded but not yet been shown.
            AdKVConfig.setAdSplashLoadedPlacementId(mAdSplashInfo.adPlacementId)

            if (mAdDisplayable) {
                showAd()
            } else {
                // When not displayable, a loaded ad stays cached and is only logged.
                hasADCache()
            }
        }

        override fun onAdLoadTimeout() {
            LogUtil.d(TAG, "onAdLoadTimeout---------")
            // A load timeout is reported through onErrorAd, not onNoAd.
            mSplashAdsCallback?.onErrorAd(mAdSplashInfo.adPlacementId)
        }

        override fun onAdShow(entity: ATAdInfo) {
            LogUtil.d(TAG, "onAdShow:\n$entity")
            // The shown ad's info is stored before nodeLog so the AdShow record includes it.
            mAdSplashInfo.ownerAdInfo = entity
            ADUtil.nodeLog(ADUtil.AdNode.AdShow, mAdSplashInfo, null)
            AdKVConfig.setAdSplashLoadedPlacementId(null)
            mSplashAdsCallback?.onShowAd(mAdSplashInfo.adPlacementId)
        }

        override fun onAdClick(entity: ATAdInfo) {
            LogUtil.d(TAG, "onAdClick:\n$entity")

        }

        override fun onAdDismiss(
            entity: ATAdInfo, splashAdExtraInfo: ATSplashAdExtraInfo
        ) {
            LogUtil.d(
                TAG, """ onAdDismiss type:${splashAdExtraInfo.dismissType}
            $entity
            """.trimIndent()
            )

            ADUtil.nodeLog(
                ADUtil.AdNode.AdClose, mAdSplashInfo, null
            )
            // Dismissal ends the splash; the owner decides what happens next.
            mSplashAdsCallback?.onFinishAd(mAdSplashInfo.adPlacementId)
        }

        override fun onDeeplinkCallback(adInfo: ATAdInfo?, isSuccess: Boolean) {
        }

        override fun onDownloadConfirm(
            context: Context?, adInfo: ATAdInfo?, networkConfirmInfo: ATNetworkConfirmInfo?
        ) {
        }

        override fun onSplashAdReward(entity: ATAdInfo) {
        }
    }

    /**
     * Builds a show config with an empty scenario id and an empty custom extra.
     */
    private fun getATShowConfig(): ATShowConfig {
        val builder = ATShowConfig.Builder()
        builder.scenarioId("")
        builder.showCustomExt("")
        return builder.build()
    }

    private fun initAdSplash(placementParams: SingleAdSplashParams) {
        LogUtil.d(TAG, "initSplash: $placementParams")
        mAdSplashInfo = AdSplashInfo(placementParams)
        // 5000 is passed as the load timeout in milliseconds. When it expires, onAdLoadTimeout is
        // called.
        mSplashAd = ATSplashAd(
            activity,
            mAdSplashInfo.adPlacementId,
            mAdSplashExListener,
            5000
        )

        mSplashAd?.let {
            it.setAdRevenueListener(mAdRevenueListener)
            it.setAdSourceStatusListener(mAdSourceStatusListener)
        }
    }

    /**
     * Logs each ad source's bidding and loading results; it has no effect on the flow.
     */
    private val mAdSourceStatusListener = object : ATAdSourceStatusListener {
        override fun onAdSourceBiddingAttempt(adInfo: ATAdInfo) {
            LogUtil.d(TAG, "onAdSourceBiddingAttempt: $adInfo")
        }

        override fun onAdSourceBiddingFilled(adInfo: ATAdInfo) {
            LogUtil.d(TAG, "onAdSourceBiddingFilled: $adInfo")
        }

        override fun onAdSourceBiddingFail(adInfo: ATAdInfo, adError: AdError) {
            LogUtil.d(TAG, "onAdSourceBiddingFail Info: $adInfo")
            LogUtil.d(TAG, "onAdSourceBiddingFail error: " + adError.fullErrorInfo)
        }

        override fun onAdSourceAttempt(adInfo: ATAdInfo) {
            LogUtil.d(TAG, "onAdSourceAttempt: $adInfo")
        }

        override fun onAdSourceLoadFilled(adInfo: ATAdInfo) {
            LogUtil.d(TAG, "onAdSourceLoadFilled: $adInfo")
        }

        override fun onAdSourceLoadFail(adInfo: ATAdInfo, adError: AdError) {
            LogUtil.d(TAG, "onAdSourceLoadFail Info: $adInfo")
            LogUtil.d(TAG, "onAdSourceLoadFail error: " + adError.fullErrorInfo)
        }
    }

    /**
     * Logs each paid-revenue event and forwards it to ADUtil.showPublisherRevenue.
     */
    private val mAdRevenueListener = ATAdRevenueListener { adRevenueAdInfo ->
        LogUtil.d(TAG, "onAdRevenuePaid() >>> $adRevenueAdInfo")
        ADUtil.printAdInfo("mAdRevenueListener", adRevenueAdInfo)
        ADUtil.showPublisherRevenue(adRevenueAdInfo)
    }

    /**
     * Clears the ad's listeners when the view goes away, so later SDK events do not reach this
     * fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mSplashAd?.setAdSourceStatusListener(null)
        mSplashAd?.setAdDownloadListener(null)
        mSplashAd?.setAdListener(null)
        mSplashAd?.setAdMultipleLoadedListener(null)
    }

    override fun doLoadAd(displayable: Boolean) {
        LogUtil.e(TAG, "doLoadAd displayable:$displayable $mSplashAd")
        // The flag is set before loading so that onAdLoaded decides whether to show.
        mAdDisplayable = displayable
        if (mSplashAd == null) {
            return
        }
        loadSplashAd()
    }

    override fun doShowAd() {
        LogUtil.e(TAG, "doShowAd $mSplashAd")
        // Marks the ad displayable, so a load started by showAd ends in a show.
        mAdDisplayable = true
        if (mSplashAd == null) {
            return
        }
        hasADCache()
        showAd()
    }

    private fun loadSplashAd() {
        LogUtil.d(TAG, "############### loadSplashAd  $mSplashAd")
        // Records the AdLoad node before each loadAd request.
        ADUtil.nodeLog(ADUtil.AdNode.AdLoad, mAdSplashInfo, null)
        mSplashAd?.loadAd()
    }


}
