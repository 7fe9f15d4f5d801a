/*
 * Lets an owner preload a splash ad or request its display.
 */
package com.branelin.ad.page.splash

interface SplashAdsHandler {
    fun doLoadAd(displayable: Boolean);
    fun doShowAd(): Unit
}
