/*
 * Turns a settlement state and coin counts into amount text; a known state beats the estimate, and
 * negative credited counts show as zero.
 */
package com.branelin.ad.views

object RewardAmountDisplay {
  fun text(state: String, creditedCoins: Int, estimatedCoins: Int?): String =
    when {
      state == "credited" -> "已到账 ${creditedCoins.coerceAtLeast(0)} 金币"
      state == "verified" -> "已核验，无金币奖励"
      estimatedCoins != null && estimatedCoins >= 0 -> "预计 $estimatedCoins 金币"
      else -> "暂未获取预计金币"
    }
}
