/*
 * Pairs an integer type code with a required, non-null captcha URL string.
 */
package com.branelin.web.handlers.request

import com.branelin.base.data.IData

data class CaptchaCheckBridgeRequest(
    val type: Int,
    val captchaUrl: String
) : IData
