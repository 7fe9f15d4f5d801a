package com.branelin.idphotos.config

/**
 * 应用键值对常量
 */
object AppKVConstants {
    /**
     * 未成年模式开启
     */
    const val APP_MINOR_MODE = 1

    /**
     * 未成年模式关闭
     */
    const val APP_MINOR_MODE_NO = 0
}
