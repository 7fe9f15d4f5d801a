/*
 * Extension functions that rotate a splash multi-placement id list in either direction and build a
 * `SingleAdSplashParams` for one id, carrying over `businessType`. Both rotations wrap at the list
 * ends. Both treat a null or unknown id as the start of a fresh cycle. An empty or null list gives
 * null from every function here.
 */
package com.branelin.ad.ext

import com.branelin.ad.data.MultiAdSplashParams
import com.branelin.ad.data.SingleAdSplashParams

fun MultiAdSplashParams.getNextAdPlacementId(adPlacementId: String?): String? {
    return if (adPlacementIds.orEmpty().isNotEmpty()) {
        // A null id starts the forward cycle at the first entry.
        if (adPlacementId == null) {
            adPlacementIds.orEmpty().first()
        } else {
            val index = adPlacementIds.orEmpty().indexOf(adPlacementId)
            // With ids [a, b, c], an unknown id gives a, c wraps to a, and a gives b.
            if (index == -1) {
                adPlacementIds.orEmpty().first()
            } else if (index == adPlacementIds.orEmpty().size - 1) {
                adPlacementIds.orEmpty().first()
            } else {
                adPlacementIds.orEmpty()[index + 1]
            }
        }
    } else null
}

fun MultiAdSplashParams.getLastAdPlacementId(adPlacementId: String?): String? {
    return if (adPlacementIds.orEmpty().isNotEmpty()) {
        // A null id starts the backward cycle at the last entry.
        if (adPlacementId == null) {
            adPlacementIds.orEmpty().last()
        } else {
            val index = adPlacementIds.orEmpty().indexOf(adPlacementId)
            // With ids [a, b, c], an unknown id gives c, a wraps to c, and c gives b.
            if (index == -1) {
                return adPlacementIds.orEmpty().last()
            } else if (index == 0) {
                return adPlacementIds.orEmpty().last()
            } else {
                return adPlacementIds.orEmpty()[index - 1]
            }
        }
    } else null
}

fun MultiAdSplashParams.getNextAdPlacementItem(adPlacementId: String?): SingleAdSplashParams? {
    return getNextAdPlacementId(adPlacementId)?.let {
        SingleAdSplashParams(
            businessType = businessType,
            adPlacementId = it,
        )
    }
}

fun MultiAdSplashParams.getAdPlacementItem(adPlacementId: String?): SingleAdSplashParams? {
    return if (adPlacementIds.orEmpty().isNotEmpty()) {
        // Only an id already in the list is accepted; any other id gives null instead of a
        // fallback.
        val contains = adPlacementIds.orEmpty().contains(adPlacementId)
        if (!contains) {
            null
        } else {
            SingleAdSplashParams(
                businessType = businessType,
                adPlacementId = adPlacementId,
            )
        }
    } else null
}

fun MultiAdSplashParams.getLastAdPlacementItem(adPlacementId: String?): SingleAdSplashParams? {
    return getLastAdPlacementId(adPlacementId)?.let {
        SingleAdSplashParams(
            businessType = businessType,
            adPlacementId = it,
        )
    }
}
