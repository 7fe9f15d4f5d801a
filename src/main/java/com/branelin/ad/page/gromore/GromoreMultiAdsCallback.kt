/*
 * Callback contract through which a reward video ad flow reports that an ad is ready, shown next,
 * failed or closed, and how many loads are pending.
 */
package com.branelin.ad.page.gromore

import com.branelin.ad.data.TTRewardVideoInfo

interface GromoreMultiAdsCallback {

    /**
     * 准备展示广告
     */
    fun loadNextAd(adInfo: TTRewardVideoInfo?)

    //展示下一次广告
    fun showNextAd(adInfo: TTRewardVideoInfo?)

    /**
     * 请求广告失败
     */
    fun loadAdError(adInfo: TTRewardVideoInfo?)


    /**
     * 广告关闭
     */
    fun onCloseAd(adInfo: TTRewardVideoInfo?)

    /**
     * 获取当前正在加载广告的数量
     */
    fun getLoadingCount(): Int


}
