/*
 * Holds the placement-risk reply: placement entries, client IP and viewNextAdvertiseSecondTime,
 * any of which may be null.
 */
package com.branelin.ad.api

import com.branelin.ad.data.AdPlamentInfo
import com.branelin.base.data.IData

data class RewardPlacements(
    val placementRiskList: List<AdPlamentInfo>?,
    val clientIp: String?,
    val viewNextAdvertiseSecondTime:Int?
):IData
