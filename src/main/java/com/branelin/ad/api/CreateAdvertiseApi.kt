/*
 * Describes a request to the advertise/create endpoint; callers assign the public fields on one
 * instance, and untouched fields keep the defaults shown, such as the reward-video scenario, USD
 * currency, estimated eCPM precision and status 1.
 */
package com.branelin.ad.api

import com.branelin.ad.config.AD_REWARD_VIDEO_SCENARIO
import com.branelin.base.api.BaseRequestApi

class CreateAdvertiseApi : BaseRequestApi() {
    var platformId: String = ""
    var sourceId: String = ""
    /**
     * Unlike platformId, sourceId, appId and placementId, which start as empty strings, the
     * nullable fields start as null until a caller sets them.
     */
    var deviceId: String? = null
    var clientIp: String? = null
    var scenarioId: String = AD_REWARD_VIDEO_SCENARIO
    var scenarioRewardName: String? = null
    var scenarioRewardNumber: Int? = null
    var appId: String = ""
    var placementId: String = ""
    var ecpm: Double = 0.0

    var transId: String = ""
    var businessId: Long? = null
    var publisherRevenue: Double = 0.0
    var status: Int = 1
    var platformType: String = "Network"
    var segmentId: Int? = null
    var type: String = "RewardedVideo"
    var ecpmPrecision: String = "estimated"
    var currency: String = "USD"
    var country: String? = null
    var category: Int = 0
    var businessType: String = "make_money"
    var platformName: String? = null
    var ecpmLevel: Int? = null

    override fun getApi(): String {
        return "advertise/create"
    }

}
