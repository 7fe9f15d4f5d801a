/*
 * Response model for a captcha: its background and template images, their tags and pixel sizes,
 * all nullable.
 */
package com.branelin.idphotos.repository.response

data class Captcha(
    val type: String?,
    val backgroundImage: String?,
    val templateImage: String?,
    val backgroundImageTag: String?,
    val templateImageTag: String?,
    val backgroundImageWidth: Int?,
    val backgroundImageHeight: Int?,
    val templateImageWidth: Int?,
    val templateImageHeight: Int?,
)
