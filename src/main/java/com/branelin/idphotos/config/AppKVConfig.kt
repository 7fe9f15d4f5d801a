/*
 * Wraps one KVHelper key per setting in typed getters and setters. Defaults are supplied at read
 * time and are not stored. Most keys are fixed strings, but the two coin keys are prefixes
 * completed with a user id, so each user keeps separate coin values. Nothing is cached here, so
 * each read goes to KVHelper.
 */
package com.branelin.idphotos.config

import com.branelin.comm.KVHelper

/**
 * The app's own key-value settings, kept through KVHelper like AppKVBaseConfig's.
 */
object AppKVConfig {
    /**
     * Stored data is found by these exact strings, so changing one loses the values saved under
     * the old text.
     */
    private const val PRIVACY_AGREED = "privacy_agreed"
    private const val SPLASH_GUIDE_SHOW = "splash_guide_show"
    private const val MINOR_MODE = "app_minor_mode"
    private const val UPGRADE_CANCEL_VERSION = "app_upgrade_cancel_version"
    private const val UPGRADE_CANCEL_TIME = "app_upgrade_cancel_time"
    private const val USER_INVITER_CODE = "user_inviter_code"
    private const val USER_CHANNEL_CODE = "user_channel_code"
    private const val USER_THIRD_ID = "user_third_id"
    private const val UMENG_INSTALLED = "umeng_installed"
    private const val PENDING_POST_ID = "pending_dynamic_post_id"
    private const val PENDING_PRODUCT_SELLER = "pending_product_seller_id"
    private const val PENDING_PRODUCT_CODE = "pending_product_code"
    private const val COUPON_NOTIFY_TIME = "coupon_notify_last_time"
    private const val PUSH_NOTIFY_OPEN_TIME = "push_notify_open_last_time"
    /**
     * These are prefixes: for userId 42 the key becomes "user_balance_coin_42", and userId 0
     * (nobody signed in) gives "user_balance_coin_0".
     */
    private const val USER_BALANCE_COIN = "user_balance_coin_"
    private const val USER_TODAY_COIN = "user_today_coin_"

    /**
     * False until consent is stored, and AppEventImpl.prepareRewardAds needs it to be true.
     */
    @JvmStatic
    fun isPrivacyAgreened(): Boolean = KVHelper.getBoolean(PRIVACY_AGREED, false)

    @JvmStatic
    fun setPrivacyAgreened(agreed: Boolean) = KVHelper.putBoolean(PRIVACY_AGREED, agreed)

    @JvmStatic
    fun setSplashGuideShow(show: Boolean) = KVHelper.putBoolean(SPLASH_GUIDE_SHOW, show)

    /** AppKVConstants.APP_MINOR_MODE or APP_MINOR_MODE_NO. */
    var appMinorMode: Int
        get() = KVHelper.getInt(MINOR_MODE, AppKVConstants.APP_MINOR_MODE_NO)
        set(value) = KVHelper.putInt(MINOR_MODE, value)

    /**
     * Null until a cancelled upgrade version has been recorded.
     */
    var appUpgradeCancelLastVersionKey: String?
        get() = KVHelper.getString(UPGRADE_CANCEL_VERSION, null)
        set(value) = KVHelper.putString(UPGRADE_CANCEL_VERSION, value)

    /**
     * 0 until a time is stored; the unit is whatever the caller writes.
     */
    var appUpgradeCancelLastTime: Long
        get() = KVHelper.getLong(UPGRADE_CANCEL_TIME, 0L)
        set(value) = KVHelper.putLong(UPGRADE_CANCEL_TIME, value)

    @JvmStatic
    fun getUserInviterCode(): String? = KVHelper.getString(USER_INVITER_CODE, null)

    @JvmStatic
    fun setUserInviterCode(code: String?) = KVHelper.putString(USER_INVITER_CODE, code)

    @JvmStatic
    fun getUserChannelCode(): String? = KVHelper.getString(USER_CHANNEL_CODE, null)

    @JvmStatic
    fun setUserChannelCode(code: String?) = KVHelper.putString(USER_CHANNEL_CODE, code)

    @JvmStatic
    fun getUserThirdId(): String? = KVHelper.getString(USER_THIRD_ID, null)

    @JvmStatic
    fun setUserThirdId(thirdId: String?) = KVHelper.putString(USER_THIRD_ID, thirdId)

    @JvmStatic
    fun isUmengInstalled(): Boolean = KVHelper.getBoolean(UMENG_INSTALLED, false)

    @JvmStatic
    fun setUmengInstalled(installed: Boolean) = KVHelper.putBoolean(UMENG_INSTALLED, installed)

    /** 0 when no post waits to be opened. */
    @JvmStatic
    fun getPendingDynamicPostId(): Long = KVHelper.getLong(PENDING_POST_ID, 0L)

    @JvmStatic
    fun setPendingDynamicPostId(postId: Long) = KVHelper.putLong(PENDING_POST_ID, postId)

    /** 0 when no product waits to be opened. */
    @JvmStatic
    fun getPendingProductSellerId(): Long = KVHelper.getLong(PENDING_PRODUCT_SELLER, 0L)

    @JvmStatic
    fun setPendingProductSellerId(sellerUserId: Long) = KVHelper.putLong(PENDING_PRODUCT_SELLER, sellerUserId)

    @JvmStatic
    fun getPendingProductCode(): String? = KVHelper.getString(PENDING_PRODUCT_CODE, null)

    @JvmStatic
    fun setPendingProductCode(productCode: String?) = KVHelper.putString(PENDING_PRODUCT_CODE, productCode)

    @JvmStatic
    fun setCouponNotifyLastTime(time: Long) = KVHelper.putLong(COUPON_NOTIFY_TIME, time)

    /**
     * Declared nullable, but the read passes 0 as the default when nothing is stored.
     */
    @JvmStatic
    fun getPushNotifyOpenLastTime(): Long? = KVHelper.getLong(PUSH_NOTIFY_OPEN_TIME, 0L)

    @JvmStatic
    fun setPushNotifyOpenLastTime(time: Long) = KVHelper.putLong(PUSH_NOTIFY_OPEN_TIME, time)

    /** Null until a value was stored for userId. */
    @JvmStatic
    fun getUserBalanceCoin(userId: Long): Long? =
        if (KVHelper.contains(USER_BALANCE_COIN + userId)) KVHelper.getLong(USER_BALANCE_COIN + userId, 0L) else null

    /**
     * After this write, getUserBalanceCoin returns the stored number, 0 included, instead of null,
     * because its getter checks only whether the key exists.
     */
    @JvmStatic
    fun setUserBalanceCoin(userId: Long, coin: Long) = KVHelper.putLong(USER_BALANCE_COIN + userId, coin)

    /**
     * Uses the same contains check as the balance, so a stored 0 and a missing value stay
     * distinguishable.
     */
    @JvmStatic
    fun getUserTodayCoin(userId: Long): Long? =
        if (KVHelper.contains(USER_TODAY_COIN + userId)) KVHelper.getLong(USER_TODAY_COIN + userId, 0L) else null

    @JvmStatic
    fun setUserTodayCoin(userId: Long, coin: Long) = KVHelper.putLong(USER_TODAY_COIN + userId, coin)
}
