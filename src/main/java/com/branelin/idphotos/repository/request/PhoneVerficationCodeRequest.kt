/*
 * Request body pairing a verification code with the mobile number it verifies.
 */
package com.branelin.idphotos.repository.request

import cc.branelin.chat.client.IData

data class PhoneVerficationCodeRequest(val code: String,val mobile: String) :
    IData
