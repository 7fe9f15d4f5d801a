/*
 * Holds one user's profile, money totals and growth progress as a mutable data class, and turns
 * the growth counters into a one-line badge string. Callers can start from the shared DEFAULT
 * instance and change profile fields in place through update.
 */
package com.branelin.base.user

import com.branelin.base.data.IData
import java.math.BigDecimal

data class UserInfo(
    val userId: Long,
    var name: String?,
    var niceName: String?,
    var inviterCode: String?,
    var avatarUrl: String?,
    var headImageThumb: String?,
    var sex: Int?,
    var inviterId: String?,
    var totalIncome: Int?,
    var totalCash: BigDecimal?,
    var authType: Int?,
    var mobile: String?,
    var terminal: String?,
    var app: String?,
    var signature: String? = null,
    var activityPoints: Int? = null,
    var growthLevel: Int? = null,
    var growthStars: Int? = null,
    var growthMoons: Int? = null,
    var growthSuns: Int? = null,
    var growthCrowns: Int? = null,
    var todayActivity: Int? = null,
    var todayAdCount: Int? = null,
    var activityToNextLevel: Int? = null,
) : IData {
    // Level label followed by one symbol per crown, sun, moon and star; an empty star at level 0.
    fun getGrowthBadgeText(): String {
        val sb = StringBuilder()

        sb.append("LV.")
        sb.append(growthLevel ?: 0)
        sb.append(' ')

        // Symbols go from highest to lowest tier with a null count read as zero; for example level
        // 3, one crown and two stars gives "LV.3 ♛★★".
        val crowns = (growthCrowns ?: 0).coerceAtLeast(0)
        repeat(crowns) { sb.append('\u265B') }

        val suns = (growthSuns ?: 0).coerceAtLeast(0)
        repeat(suns) { sb.append('\u2600') }

        val moons = (growthMoons ?: 0).coerceAtLeast(0)
        repeat(moons) { sb.append('\u263E') }

        val stars = (growthStars ?: 0).coerceAtLeast(0)
        repeat(stars) { sb.append('\u2605') }

        // A null level counts as 0, so a user with no level data gets "LV.0 " plus the empty star
        // after any tier symbols.
        if ((growthLevel ?: 0) == 0) {
            sb.append('\u2606')
        }

        return sb.toString()
    }

    companion object {
        /**
         * A single shared instance with userId 0; because every field except userId is var,
         * mutating it changes it for every holder.
         */
        val DEFAULT = UserInfo(
            userId = 0,
            name = "未登录",
            niceName = "未登录",
            inviterCode = null,
            avatarUrl = null,
            headImageThumb = null,
            sex = 0,
            inviterId = null,
            totalIncome = 0,
            totalCash = BigDecimal.ZERO,
            authType = 0,
            mobile = null,
            terminal = null,
            app = "",
            signature = null,
        )
    }

    /**
     * Writes niceName into both name and niceName and keeps the current signature when none is
     * passed. It changes this object instead of copying it, and returns it for chaining.
     */
    fun update(niceName: String?, avatarUrl: String? , sex: Int?, signature: String? = this.signature): UserInfo {
        this.name = niceName
        this.niceName = niceName
        this.avatarUrl = avatarUrl
        this.sex = sex
        this.signature = signature
        return this
    }
}
