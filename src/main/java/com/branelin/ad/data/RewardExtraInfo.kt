package com.branelin.ad.data

/**
 * Every field has a default, so callers may set any subset; -1 and empty strings are the defaults.
 */
data class RewardExtraInfo(
        val adnName: String = "", // ad network name
        val transId: String = "", //transaction Id
        val reason: Int = -1, // result（for detailed informational information）
        val rewardName: String= "",// reward name
        val ecpm: Double = 0.0, //  real ecpm
        val errorCode: Int = -1, // error code
        val isGroMoreServerSideVerify: Boolean = false,
        val rewardAmount: Double = 0.0, // reward amount
        val errorMsg: String= "",// error message
)
