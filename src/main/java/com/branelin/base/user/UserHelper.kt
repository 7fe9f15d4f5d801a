package com.branelin.base.user

import com.branelin.base.config.AppKVBaseConfig

/**
 * The signed-in user, kept in AppKVBaseConfig. userId is 0 when nobody is signed in.
 */
object UserHelper {

    @JvmStatic
    fun getUserInfo(): UserInfo? = AppKVBaseConfig.getUserInfo()

    @JvmStatic
    fun setUserInfo(userInfo: UserInfo?) = AppKVBaseConfig.setUserInfo(userInfo)

    @JvmStatic
    fun getUserId(): Long = getUserInfo()?.userId ?: 0L

    val userId: Long
        @JvmName("userId") get() = getUserId()

    val userInfo: UserInfo?
        @JvmName("userInfo") get() = getUserInfo()
}
