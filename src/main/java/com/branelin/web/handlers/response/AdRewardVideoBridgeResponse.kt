/*
 * Reports whether a reward video ad granted a reward and finished playing.
 */
package com.branelin.web.handlers.response

import com.branelin.base.data.IData

data class AdRewardVideoBridgeResponse(
    val adId: String,
    val hasReward: Boolean,
    val hasPlayCompleted: Boolean,
) : IData
