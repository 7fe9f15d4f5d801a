package com.branelin.idphotos.api.config

import com.branelin.base.data.IData

/**
 * The auth code a third party (WeChat or Alipay) granted, as sent in wxAuth or alipayAuth.
 */
data class AuthParams(val code: String?) : IData
