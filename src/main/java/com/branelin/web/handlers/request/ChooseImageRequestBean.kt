/*
 * Nullable type string plus a cameraFront flag that defaults to false when omitted.
 */
package com.branelin.web.handlers.request

import com.branelin.base.data.IData

data class ChooseImageRequestBean(
    val type: String?,
    val cameraFront: Boolean = false
): IData
