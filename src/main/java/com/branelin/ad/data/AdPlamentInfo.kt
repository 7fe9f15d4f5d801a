/*
 * Pairs a nullable placement ID with a mutable count that starts at zero, as a Parcelable.
 */
package com.branelin.ad.data

import android.os.Parcelable
import com.branelin.base.data.IData
import kotlinx.parcelize.Parcelize

@Parcelize
data class AdPlamentInfo(
    val placementId: String?,//广告位ID
    var count: Int = 0,//次数
) : IData, Parcelable
