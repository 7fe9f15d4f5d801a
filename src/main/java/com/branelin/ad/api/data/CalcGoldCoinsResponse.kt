/*
 * Holds a business type and the per-ad coin results returned for it.
 */
package com.branelin.ad.api.data

import androidx.annotation.Keep
import com.branelin.base.data.IData

@Keep
data class CalcGoldCoinsResponse(
    val businessType: String?, // 业务类型
    val coinsRevenues: List<CoinsRevenuesData>?,
) : IData
