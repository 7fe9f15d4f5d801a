package com.branelin.idphotos.config

/**
 * 应用 Log Key 配置
 */

/**
 * moku 启动失败
 */
const val LOG_KEY_APP_MOKU_START_ERROR = "app_moku_start_error"

/**
 * 推送自定义报错
 */
const val LOG_KEY_APP_PUSH_CUSTOM_ERROR = "app_push_custom_error"
