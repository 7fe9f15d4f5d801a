package com.branelin.idphotos.api.config

//0微信授权 1支付宝授权
const val WECHAT_AUTH = 0;
/**
 * These fill authType in the auth requests, where the default -1 matches neither.
 */
const val ALIPAY_AUTH = 1;
