/*
 * Describes a request to advertise/rewardStatus that identifies one reward by transId and
 * placementId.
 */
package com.branelin.ad.api

import com.branelin.base.api.BaseRequestApi

class RewardStatusApi constructor(
    val transId:String,
    val placementId:String
) : BaseRequestApi(){
    override fun getApi(): String {
        return "advertise/rewardStatus"
    }
}
