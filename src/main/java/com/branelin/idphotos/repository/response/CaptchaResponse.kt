/*
 * Response model pairing a captcha id with its nullable captcha data.
 */
package com.branelin.idphotos.repository.response

data class CaptchaResponse(
    val id: String?,
    val captcha: Captcha?,
)
