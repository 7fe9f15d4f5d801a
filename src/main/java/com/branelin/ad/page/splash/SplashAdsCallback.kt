/*
 * Receives splash ad outcomes, each tagged with its placement id.
 */
package com.branelin.ad.page.splash

interface SplashAdsCallback {
    fun onFinishAd(adPlacementId: String)

    fun onShowAd(adPlacementId: String)
    fun onErrorAd(adPlacementId: String)
    fun onNoAd(adPlacementId: String)
}
