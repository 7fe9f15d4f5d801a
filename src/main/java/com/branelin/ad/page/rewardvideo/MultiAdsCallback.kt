/*
 * Callback contract through which a reward video ad flow reports that an ad is ready, shown next,
 * failed or closed, and how many loads are pending.
 */
package com.branelin.ad.page.rewardvideo

import com.branelin.ad.data.AdRewardVideoInfo

interface MultiAdsCallback {

    /**
     * 准备展示广告
     */
    fun loadNextAd(adInfo: AdRewardVideoInfo?)

    //展示下一次广告
    fun showNextAd(adInfo: AdRewardVideoInfo?)

    /**
     * 请求广告失败
     */
    fun loadAdError(adInfo: AdRewardVideoInfo?)


    /**
     * 广告关闭
     */
    fun onCloseAd(adInfo: AdRewardVideoInfo?)

    /**
     * 获取当前正在加载广告的数量
     */
    fun getLoadingCount(): Int


}
