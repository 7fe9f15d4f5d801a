/*
 * Holds a settlement state and coin count, defaulting to pending with zero coins.
 */
package com.branelin.ad.api

import com.branelin.base.data.IData

data class RewardSettlement(
    val state: String = "pending",
    val coins: Long = 0L
) : IData
