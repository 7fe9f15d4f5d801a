/*
 * Result of the upgrade check; every field is nullable, so readers must handle missing values.
 */
package com.branelin.idphotos.api.data

import com.branelin.base.data.IData

data class AppUpgradeResponse(
    val app: String?,

    val version: String?,

    ///系统类型 全部：all  安卓：android  苹果：ios
    val sysType: String?,

    val url: String?,

    val upgradeType: Int?,

    val desc: String?
) : IData
