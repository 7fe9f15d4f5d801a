/*
 * Contract for loading reward video ads, in background or not, showing them, and reading the
 * current or first cached ad.
 */
package com.branelin.ad.page.rewardvideo

import com.branelin.ad.data.AdRewardVideoInfo

interface MultiAdsHandler {

    fun getAdRewardVideoInfo(): AdRewardVideoInfo?

    fun doLoadAd(backLoad: Boolean)

    fun doShowAd()


    //获取第一个本地缓存的广告
    fun getFirstLocalCacheAdInfo(): AdRewardVideoInfo?

}
