/*
 * Parses a JSON payment payload into an immutable WeChatPayInfo and returns null when a required
 * key is missing or cannot be read as the expected type.
 */
package com.branelin.web.handlers.request

import com.branelin.base.data.IData

import org.json.JSONObject

data class WeChatPayInfo(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val packageValue: String,
    val nonceStr: String,
    val timeStamp: String,
    val sign: String
) : IData {
    companion object {
        fun fromJson(json: String): WeChatPayInfo? {
            return try {
                val jsonObject = JSONObject(json)
                // Keys are matched case-sensitively, all lowercase except packageValue, so a key
                // renamed on either side makes parsing fail.
                val appId = jsonObject.getString("appid")
                val partnerId = jsonObject.getString("partnerid")
                val prepayId = jsonObject.getString("prepayid")
                val packageValue = jsonObject.getString("packageValue")
                val nonceStr = jsonObject.getString("noncestr")
                // timestamp is read as a Long and kept as decimal text, so 1700000000 becomes
                // "1700000000".
                val timeStamp = jsonObject.getLong("timestamp").toString()
                val sign = jsonObject.getString("sign")
                WeChatPayInfo(
                    appId = appId,
                    partnerId = partnerId,
                    prepayId = prepayId,
                    packageValue = packageValue,
                    nonceStr = nonceStr,
                    timeStamp = timeStamp,
                    sign = sign
                )
            } catch (e: Exception) {
                // Every parse error, such as a missing key, is printed and turned into null, so
                // callers must check for null.
                e.printStackTrace()
                null
            }
        }
    }
}
