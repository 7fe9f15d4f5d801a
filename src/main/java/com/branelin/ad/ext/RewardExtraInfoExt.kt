/*
 * Two extension functions turn a reward callback Bundle into RewardExtraInfo, using defaults for
 * absent or unparsable values. parseToRewardExtraInfo expects every value stored as a string and
 * parses numbers and booleans from that text. toRewardExtraInfo reads reason, errorCode and the
 * verify flag as typed values and takes the reward name and amount from prefixed keys.
 */
package com.branelin.ad.ext

import android.os.Bundle

import com.branelin.ad.data.RewardExtraInfo

fun Bundle.parseToRewardExtraInfo(): RewardExtraInfo {
    // Each field falls back on its own. For example, a reason of "abc" gives null from
    // toIntOrNull, so -1 is used.
    return RewardExtraInfo(
        adnName = this.getString("adnName", "") ?: "",
        transId = this.getString("transId", "") ?: "",
        reason = this.getString("reason", "-1")?.toIntOrNull() ?: -1,
        rewardName = this.getString("reward_name", "") ?: "",
        ecpm = this.getString("ecpm", "0.0")?.toDoubleOrNull() ?: 0.0,
        errorCode = this.getString("errorCode", "-1")?.toIntOrNull() ?: -1,
        isGroMoreServerSideVerify = this.getString("isGroMoreServerSideVerify", "false")
            ?.toBooleanStrictOrNull() ?: false,
        rewardAmount = this.getString("reward_amount", "0.0")?.toDoubleOrNull() ?: 0.0,
        errorMsg = this.getString("errorMsg", "") ?: ""
    )
}

fun Bundle.toRewardExtraInfo(): RewardExtraInfo {
    return RewardExtraInfo(
        adnName = this.getString("adnName", "") ?: "",
        transId = this.getString("transId", "") ?: "",
        reason = this.getInt("reason", -1),
        rewardName = this.getString("reward_extra_key_reward_name", "") ?: "",
        ecpm = this.getString("ecpm", "0.0")?.toDoubleOrNull() ?: 0.0,
        errorCode = this.getInt("errorCode", -1),
        isGroMoreServerSideVerify = this.getBoolean("isGroMoreServerSideVerify", false),
        rewardAmount = this.getString("reward_extra_key_reward_amount", "0.0")?.toDoubleOrNull() ?: 0.0,
        errorMsg = this.getString("errorMsg", "") ?: ""
    )
}
