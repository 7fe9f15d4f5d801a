/*
 * Carries nullable app, business, client IP and device identifiers as a Parcelable data object.
 */
package com.branelin.ad.data

import android.os.Parcelable
import com.branelin.base.data.IData
import kotlinx.parcelize.Parcelize

@Parcelize
data class AdCustomData(
    val app_id: String?,//应用APP ID
    val app_version: Int?,//应用版本号
    val business_type: String?,//产品编码
    val business_id: String?,//产品名称
    val client_ip: String?,
    val device_id: String?
) : IData, Parcelable
