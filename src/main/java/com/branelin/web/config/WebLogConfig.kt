package com.branelin.web.config

/**
 * 网页加载错误
 */
const val LOG_KEY_WEB_LOAD_ERROR = "web_load_error"
/**
 * JS SDK调用广告数据
 */
const val LOG_KEY_WEB_JSBEIDGE_AD_PARAMS = "jsbridge_ad_params"
