package com.branelin.base.ext

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

/**
 * Intent 扩展函数，封装兼容 Android 13+ (API 33) 的 Parcelable 获取方式。
 */
inline fun <reified T : Parcelable> Intent.getParcelableExtraCompat(key: String): T? {
    // The typed overload exists only from API 33. Below it, the framework does not check the
    // result against T.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // 新版本 API 使用 Class<T> 参数，Kotlin 可以使用 T::class.java 获取。
        getParcelableExtra(key, T::class.java)
    } else {
        // 旧版本 API 不需要类型参数
        @Suppress("DEPRECATION")
        getParcelableExtra(key)
    }
}

/**
 * Intent 扩展函数，用于获取 Parcelable 列表。
 */
inline fun <reified T : Parcelable> Intent.getParcelableArrayListExtraCompat(key: String): ArrayList<T> {
    // Never returns null. A missing key gives a new empty list, so absent and empty look the same
    // to callers.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // 新版本 API 使用 Class<T> 参数，需要处理可能返回null的情况，并返回一个新的ArrayList
        getParcelableArrayListExtra(key, T::class.java) ?: ArrayList()
    } else {
        // 旧版本 API
        @Suppress("DEPRECATION")
        getParcelableArrayListExtra(key) ?: ArrayList()
    }
}

/**
 * Bundle 扩展函数，封装兼容 Android 13+ (API 33) 的 Parcelable 获取方式。
 */
inline fun <reified T : Parcelable> Bundle.getParcelableCompat(key: String): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // 新版本 API 使用 Class<T> 参数
        getParcelable(key, T::class.java)
    } else {
        // 旧版本 API
        @Suppress("DEPRECATION")
        getParcelable(key)
    }
}
