/*
 * The JSON reply sent by the captcha page: a success flag plus optional result data.
 */
package com.branelin.web.view

import com.branelin.base.data.IData

data class CaptchaResult(val success: Boolean, val data:String?) :IData
