/*
 * Describes a request to the advertise/calcGoldCoins endpoint carrying per-placement ad revenues
 * and a business type; the setters return the same instance, so calls can be chained.
 */
package com.branelin.ad.api

import com.branelin.base.api.BaseRequestApi
import com.branelin.base.data.IData

class CalcGoldCoinsApi :BaseRequestApi(){

    var coinsRevenues :List<CoinsRevenues>?=null
    /**
     * Replaces any earlier list rather than appending to it.
     */
    fun setCoinsRevenues(revenues: List<CoinsRevenues>) = apply {
        this.coinsRevenues = revenues
    }

    var businessType :String?=null
    fun setBusinessType(value:String?) = apply {
        this.businessType = value
    }

    override fun getApi(): String {
        return "advertise/calcGoldCoins"
    }
    data class CoinsRevenues(
        val id :String?,
        val adPlacementId :String?,
        val revenue :Float ?
    ):IData
}
