/*
 * Runs a splash screen that tries the configured ad placements one after another and closes itself
 * when the sequence ends. Each placement is hosted in its own SplashAdFragment, tagged with its
 * placement id. onCreate passes the configured list to initSplashAd, which picks a starting
 * placement from the persisted preloaded or last-shown id and shows it. Fragments report back
 * through mSplashAdsCallback, which records each placement's latest PlacementState in
 * mPlacementStates. After a failure, those states decide whether the next placement is shown or,
 * once any ad has appeared, only loaded in a hidden fragment. Every ending path goes through
 * toNextPage, which finishes the activity after a two-second delay.
 */
package com.branelin.ad.page.splash

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.branelin.ad.R
import com.branelin.ad.data.MultiAdSplashParams
import com.branelin.ad.data.SingleAdSplashParams
import com.branelin.ad.ext.getAdPlacementItem
import com.branelin.ad.ext.getLastAdPlacementId
import com.branelin.ad.ext.getNextAdPlacementItem
import com.branelin.ad.utils.ADUtil
import com.branelin.ad.utils.AdKVConfig
import com.branelin.base.BaseActivity
import com.branelin.base.config.AppConfigHelper
import com.branelin.comm.LogUtil

open class SplashAdActivity : BaseActivity(R.layout.activity_ad_splash_page) {

    /**
     * Fragment cache keyed by placement id. getMultiSplashFragment fills it and removeLastFragment
     * prunes it, so a placement requested again gets the same instance until it is removed.
     */
    private val mAdFragments = HashMap<String, SplashAdFragment>()
    /**
     * Keeps only the latest state per placement id, because a later callback overwrites an earlier
     * one. isAdLoaded treats the mere presence of a key as "already tried".
     */
    private val mPlacementStates = HashMap<String, PlacementState>()
    /**
     * Uses the main looper so the delayed finish in toNextPage runs on the UI thread.
     */
    protected val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set by initSplashAd; until then, the callbacks' next-placement lookups yield null.
     */
    private var adSplashParams: MultiAdSplashParams? = null
    /**
     * The placement whose error or no-fill ends the screen directly instead of moving on to
     * another placement.
     */
    private var endAdPlacementId: String? = null
    private val tag get() = TAG

    private val mSplashAdsCallback: SplashAdsCallback = object : SplashAdsCallback {
        override fun onShowAd(adPlacementId: String) {
            LogUtil.e(tag, "########## mSplashAdsCallback onShowAd:$adPlacementId")
            mPlacementStates[adPlacementId] = PlacementState.SHOWED
            // Persisting the shown id lets the next launch start from the placement after it,
            // through the fallback lookup in initSplashAd.
            AdKVConfig.setAdSplashLastPlacementId(adPlacementId)
        }
        override fun onFinishAd(adPlacementId: String) {
            LogUtil.e(tag,"########## mSplashAdsCallback onFinishAd:$adPlacementId")
            mPlacementStates[adPlacementId] = PlacementState.FINISH
            toNextPage()
        }
        override fun onErrorAd(adPlacementId: String) {
            LogUtil.e(tag,"########## mSplashAdsCallback onErrorAd:$adPlacementId")
            mPlacementStates[adPlacementId] = PlacementState.ERROR
            //最后一个广告出错 直接结束
            if (endAdPlacementId == adPlacementId) {
                toNextPage()
                return
            }
            // Once any ad has shown, the next placement is only loaded into a hidden fragment so
            // the visible ad is not replaced. Otherwise toNextAd tries to show the next placement.
            if (hasShowAd()) {
                loadAdSplash(adPlacementId, adSplashParams?.getNextAdPlacementItem(adPlacementId))
            } else {
                toNextAd(adPlacementId)
            }
        }
        override fun onNoAd(adPlacementId: String) {
            LogUtil.e(tag,"########## mSplashAdsCallback onNoAd:$adPlacementId")
            mPlacementStates[adPlacementId] = PlacementState.NOAD
            //最后一个
            if (endAdPlacementId == adPlacementId) {
                toNextPage()
                return
            }
            // Takes the same branch as onErrorAd, so an unfilled placement and a failed one lead
            // to the same next step.
            if (hasShowAd()) {
                loadAdSplash(adPlacementId, adSplashParams?.getNextAdPlacementItem(adPlacementId))
            } else {
                toNextAd(adPlacementId)
            }
        }
    }

    /**
     * 判断广告展示过
     */
    private fun hasShowAd(): Boolean {
        // Example: states {a: ERROR, b: SHOWED} give true. When b later reports finish, it becomes
        // FINISH and no SHOWED entry remains.
        val hasShowAdMap = mPlacementStates.filter { it.value == PlacementState.SHOWED }
        return hasShowAdMap.isNotEmpty()
    }

    /**
     * 是否加载过广告
     */
    private fun isAdLoaded(adPlacementId: String?) : Boolean {
        return mPlacementStates.containsKey(adPlacementId)
    }

    /**
     * lastAdPlacementId 上一个广告位id
     */
    private fun toNextAd(lastAdPlacementId: String) {
        LogUtil.e(tag,"########## toNextAd lastAdPlacementId:$lastAdPlacementId")
        val nextAdSplashParams = adSplashParams?.getNextAdPlacementItem(lastAdPlacementId)
        // The chain stops when there is no next item, its id is empty, or that id already has a
        // recorded state, so a placement that already reported is never retried here.
        if (nextAdSplashParams != null && !TextUtils.isEmpty(nextAdSplashParams.adPlacementId) && !isAdLoaded(nextAdSplashParams.adPlacementId)) {
            showAd(lastAdPlacementId, nextAdSplashParams)
        } else {
            LogUtil.e(tag, "########## toNextAd 递归结束")
            toNextPage()
        }
    }

    private fun showAd(lastAdPlacementId: String?, nextAdSplashParams: SingleAdSplashParams) {
        LogUtil.e(tag,"########## showAd lastAdPlacementId:$lastAdPlacementId, nextAdSplashParams:$nextAdSplashParams")
        // A false result means no fragment could be built for the placement, so the screen closes
        // instead of waiting for a callback that would never come.
        if (!showAdRewardFragment(lastAdPlacementId, nextAdSplashParams)) {
            toNextPage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity: Activity = this
        BarUtils.transparentStatusBar(activity)
        BarUtils.setStatusBarLightMode(activity, true)

        // Subclasses that return false skip the automatic start and must call initSplashAd
        // themselves for any ad to appear.
        if (isAutoLoadSplash()) {
            initSplashAd(getSplashPlacementIds())
        }
    }

    /**
     * 获取配置中的开屏广告位
     */
    protected fun getSplashPlacementIds(): MultiAdSplashParams {
        val splashPlcementIds = AppConfigHelper.splashPlamentIds
        LogUtil.e(this.tag, "######## splashPlcementIds: $splashPlcementIds")
        // The first argument is left empty; only the configured placement list is used by the
        // lookups below.
        return MultiAdSplashParams("", splashPlcementIds)
    }

    protected open fun initSplashAd(adParams: MultiAdSplashParams) {
        this.adSplashParams = adParams
        LogUtil.d(tag, "adParams:$adSplashParams")

        ADUtil.nodeLog(ADUtil.AdNode.AdList, "adList: ${adParams.adPlacementIds}")
        // 获取预加载广告位
        val loadedCacheAdPlacementId = AdKVConfig.getAdSplashLoadedPlacementId()
        LogUtil.e(tag,"########## initSplashAd loadedCacheAdPlacementId: $loadedCacheAdPlacementId")
        // 预加载广告位
        val loadedAdParams =
            if (!TextUtils.isEmpty(loadedCacheAdPlacementId)) adParams.getAdPlacementItem(loadedCacheAdPlacementId) else null
        val currentAdPlacementItem = loadedAdParams ?: adParams
            .getNextAdPlacementItem(AdKVConfig.getAdSplashLastPlacementId())
        // No usable starting placement means there is nothing to show, so the screen closes right
        // away.
        if (currentAdPlacementItem == null) {
            toNextPage()
            return
        }

        // 结束最后的广告位
        endAdPlacementId = adParams.getLastAdPlacementId(currentAdPlacementItem.adPlacementId)
        LogUtil.e(tag, "########## initSplashAd endAdPlacementId: $endAdPlacementId, currentAdPlacementId: ${currentAdPlacementItem.adPlacementId}")
        // endAdPlacementId is passed as the "last" id. A fragment already tagged with it is reused
        // if it is the same placement, or removed once the new fragment is attached.
        showAd(endAdPlacementId, currentAdPlacementItem)
    }

    protected open fun toNextPage() {
        LogUtil.e(tag, "########## next finish page")

        // finish runs 2000 ms after each call. Subclasses overriding this method replace that
        // exit.
        mHandler.postDelayed({
            finish()
        }, 2000)
    }

    private fun getFragmentContainerId(): Int {
        return R.id.fragment_container_view
    }

    private fun getMultiSplashFragment(adRewardVideoParams: SingleAdSplashParams?): SplashAdFragment? {
        val adPlacementId = adRewardVideoParams?.adPlacementId
        // A null or empty id yields null, which showAdRewardFragment reports as false.
        if (adPlacementId.isNullOrEmpty()) {
            return null
        }

        // find match fragment from cache
        mAdFragments[adPlacementId]?.let {
            LogUtil.d(tag, "getSplashAdFragment cache: $it")
            return it
        }

        // not cache, create it
        val adRewardVideoFragment =
            SplashAdFragment.newInstance(hasShowAd(), adRewardVideoParams ?: return null, mSplashAdsCallback)
        LogUtil.d(tag, "getSplashAdFragment create new: $adRewardVideoFragment")
        mAdFragments[adPlacementId] = adRewardVideoFragment

        return adRewardVideoFragment
    }

    /**
     * 加载广告
     */
    private fun loadAdSplash(lastAdPlacementId: String?, adSplashParams: SingleAdSplashParams?) {
        // find match fragment from cache
        val lastFragment =
            if (lastAdPlacementId == null) null else FragmentUtils.findFragment(supportFragmentManager, lastAdPlacementId)
        // When the target is the same placement that just reported, its own fragment reloads
        // instead of a new one being created. !hasShowAd() is passed so the fragment knows no ad
        // is on screen yet.
        if (lastFragment != null && lastAdPlacementId == adSplashParams?.adPlacementId && lastFragment is SplashAdFragment) {
            LogUtil.e(tag, "相同广告位，在当前fragment load")
            lastFragment.doLoadAd(!hasShowAd())
            return
        }

        val currentFragment =
            if (adSplashParams?.adPlacementId == null) null else FragmentUtils.findFragment(supportFragmentManager, adSplashParams.adPlacementId)
        // A fragment already tagged with the target id is reloaded in place and no fragment is
        // added.
        if (currentFragment != null && currentFragment is SplashAdFragment) {
            currentFragment.doLoadAd(!hasShowAd())
            return
        }

        // not cache, create it
        val adRewardVideoFragment = getMultiSplashFragment(adSplashParams) ?: return
        // The fragment is added tagged with its placement id, so later findFragment calls locate
        // it. It is then hidden so it loads behind the ad that is currently visible.
        FragmentUtils.add(supportFragmentManager, adRewardVideoFragment, getFragmentContainerId(), adSplashParams?.adPlacementId)
            FragmentUtils.hide(adRewardVideoFragment)
    }

    private fun showAdRewardFragment(lastAdPlacementId: String?, adRewardVideoParams: SingleAdSplashParams) : Boolean {
        // find match fragment from cache
        val lastFragment =
            if (lastAdPlacementId == null) null else FragmentUtils.findFragment(supportFragmentManager, lastAdPlacementId)
        // The same placement as before keeps its fragment and is simply asked to show again, with
        // nothing removed.
        if (lastFragment != null && lastAdPlacementId == adRewardVideoParams.adPlacementId && lastFragment is SplashAdFragment) {
            LogUtil.i(this.tag, "相同广告位，不需要替换Fragment doShowAd")
            lastFragment.doShowAd()
            return true
        }


        val currentFragment =
            if (adRewardVideoParams.adPlacementId == null) null else FragmentUtils.findFragment(supportFragmentManager, adRewardVideoParams.adPlacementId)
        // An existing fragment for the target is made visible and shown before the previous
        // placement's fragment is removed.
        if (currentFragment != null && currentFragment is SplashAdFragment) {
            FragmentUtils.show(currentFragment)
            LogUtil.i(tag, "findFragment, doShowAd")
            currentFragment.doShowAd()
            lastFragment?.let { removeLastFragment(lastAdPlacementId, it) }
            return true
        } else {
            // not cache, create it
            val adRewardVideoFragment = getMultiSplashFragment(adRewardVideoParams) ?: return false
            // Unlike the other branches, this one does not call doShowAd; the new fragment is only
            // added and tagged with its id.
            FragmentUtils.add(supportFragmentManager, adRewardVideoFragment, getFragmentContainerId(), adRewardVideoParams.adPlacementId)
            lastFragment?.let { removeLastFragment(lastAdPlacementId, it) }
            LogUtil.i(tag, "add Fragment, doShowAd")
            return true
        }
    }

    /**
     * Dropping the fragment from both the fragment manager and the cache means a later request for
     * that id builds a fresh fragment.
     */
    private fun removeLastFragment(lastAdPlacementId: String?, fragment: Fragment) {
        //remove last
        FragmentUtils.remove(fragment)
        lastAdPlacementId?.let { id -> mAdFragments.remove(id) }
    }

    protected open fun isAutoLoadSplash() = true

    /**
     * 是否支持自动填充titlebar
     */
    override fun isSupportAutoFillTitleBar() = false
}
