/*
 * Holds a server ad view limit and reports whether views remain.
 */
package com.branelin.ad.api.data

import androidx.annotation.Keep
import com.branelin.base.data.IData

@Keep
data class AdLimitResponse(
    val totalCount: Int?,
    val todayCount: Int?,
    val desc:String?,
    val clientIp:String?,
) : IData {
    /**
     * Nulls count as 0, so 3 of 5 is true and a missing total gives false.
     */
    val isHasNext: Boolean
        get() = (todayCount ?: 0) < (totalCount ?: 0)
}
