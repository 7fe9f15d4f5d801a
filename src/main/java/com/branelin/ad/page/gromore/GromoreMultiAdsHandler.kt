/*
 * Contract for loading reward video ads, in background or not, showing them, and reading the
 * current or first cached ad.
 */
package com.branelin.ad.page.gromore

import com.branelin.ad.data.TTRewardVideoInfo

interface GromoreMultiAdsHandler {

    fun getAdRewardVideoInfo(): TTRewardVideoInfo?

    fun doLoadAd(backLoad: Boolean)

    fun doShowAd()


    //获取第一个本地缓存的广告
    fun getFirstLocalCacheAdInfo(): TTRewardVideoInfo?

}
