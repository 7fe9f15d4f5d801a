/*
 * Carries one nullable type string, so whoever reads it must handle null.
 */
package com.branelin.web.handlers.request

import com.branelin.base.data.IData

data class AuthRequestBean(
    val type: String?
) : IData
