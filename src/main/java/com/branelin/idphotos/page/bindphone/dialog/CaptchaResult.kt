/*
 * Carries one captcha outcome: a success flag plus an optional JSON payload.
 */
package com.branelin.idphotos.page.bindphone.dialog

import com.branelin.base.data.IData

data class CaptchaResult(val success:Boolean,val data:String?):IData {
}
