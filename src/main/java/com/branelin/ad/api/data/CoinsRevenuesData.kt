/*
 * Describes one ad's revenue and the gold coins it earned; every field is nullable.
 */
package com.branelin.ad.api.data

import androidx.annotation.Keep
import com.branelin.base.data.IData

@Keep
data class CoinsRevenuesData(
    val id: String?, // 广告id
    val adPlacementId: String?, // 广告位id
    val revenue: Double?, // 广告的收益
    val goldCoins: Int?, //获取的金币数量
) : IData
