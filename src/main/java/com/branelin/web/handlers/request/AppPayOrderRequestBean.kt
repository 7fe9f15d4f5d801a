/*
 * Holds sign and type strings, both defaulting to empty strings when a value is omitted.
 */
package com.branelin.web.handlers.request

import com.branelin.base.data.IData

data class AppPayOrderRequestBean(
    val sign: String = "",
    val type: String = ""
) : IData
