/*
 * Describes a request to advertise/findAdvertisePlacementRisk for one business code, tagged with
 * device id, app version code and a fixed ANDROID system type.
 */
package com.branelin.ad.api

import com.branelin.base.api.BaseRequestApi
import com.branelin.base.utils.AppInfoHelper

class RewardPlacementApi constructor(
    val businessCode: String
) : BaseRequestApi(){
    /**
     * Read once, when the request object is built.
     */
    val deviceId = AppInfoHelper.getDeviceId()
    val versionCode = AppInfoHelper.getAppVersionCode()
    val sysType = "ANDROID"
    override fun getApi(): String {
        return "advertise/findAdvertisePlacementRisk"
    }
}
