/*
 * Extension functions over a reward-video multi-placement config that pick placements whose
 * `count` is above zero. `getNextAdPlacementId` rotates forward from a given placement, wrapping
 * around the list. `getNextAdPlacementItem` and `getAdPlacementItem` wrap the chosen entry in a
 * `SingleAdRewardVideoParams` that copies the shared request fields. `hasAvailableAdPlacement`
 * reports whether any entry still has a count above zero.
 */
package com.branelin.ad.ext

import com.branelin.ad.data.AdPlamentInfo
import com.branelin.ad.data.MultiAdRewardVideoParams
import com.branelin.ad.data.SingleAdRewardVideoParams

fun MultiAdRewardVideoParams.getNextAdPlacementId(
    adPlacementId: String?,
): AdPlamentInfo? {
    val ids = adPlacementIds ?: return null
    return if (ids.isNotEmpty()) {
        // An id that is null or not in the list gives -1, so the scan starts at index 0. With 3
        // entries and a current index of 1, the scan checks indices 2, 3 and 4, which map to 2, 0
        // and 1, so the current entry is tried last.
        val currentIndex = ids.indexOfFirst { it.placementId == adPlacementId }
        // Walk the whole list once, wrapping around, starting after the current placement.
        val candidate =
            ((currentIndex + 1)..(currentIndex + ids.size)).firstNotNullOfOrNull {
                adPlacementIds!![it % adPlacementIds!!.size].takeIf { it.count > 0 }
            }
        candidate
    } else null
}

fun MultiAdRewardVideoParams.getNextAdPlacementItem(
    adPlacementId: String?,
): SingleAdRewardVideoParams? {
    return getNextAdPlacementId(adPlacementId)?.let {
        SingleAdRewardVideoParams(
            businessType = businessType,
            businessId = businessId,
            adPlacementId = it.placementId,
            isSeriesAd = isSeriesAd,
            isUserReward = isUserReward,
            clientIp = clientIp,
            deviceId = deviceId,
        )
    }
}

fun MultiAdRewardVideoParams.getAdPlacementItem(
    adPlacementId: String?,
): SingleAdRewardVideoParams? {
    // The lookup needs a non-empty list and a non-null, non-empty id. An entry with a matching id
    // but a count of 0 gives null.
    return adPlacementIds.orEmpty().takeIf { it.isNotEmpty() && !adPlacementId.isNullOrEmpty() }?.find { it.placementId == adPlacementId && it.count > 0 }?.let {
            SingleAdRewardVideoParams(
                businessType = businessType,
                businessId = businessId,
                adPlacementId = it.placementId,
                isSeriesAd = isSeriesAd,
                isUserReward = isUserReward,
                clientIp = clientIp,
                deviceId = deviceId,
            )
        }
}

fun MultiAdRewardVideoParams.hasAvailableAdPlacement(): Boolean {
    return adPlacementIds.orEmpty().takeIf { it.isNotEmpty() }?.find { it.count > 0 } != null
}
