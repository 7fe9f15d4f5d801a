/*
 * Defines ad placement, scenario and result-key constants, and builds the custom data sent with ad
 * requests. Both builders serialize the app package, the version code and the caller's business,
 * IP and device values as AdCustomData JSON.
 */
package com.branelin.ad.config

import com.blankj.utilcode.util.AppUtils
import com.branelin.ad.data.AdCustomData
import com.branelin.base.user.UserHelper
import com.branelin.base.utils.JSONUtil

// 激励广告ID
const val AD_REWARD_VIDEO_ID = "YOUR_REWARD_VIDEO_PLACEMENT_ID"

// 开屏广告参数
const val AD_SPLASH_PARAMS = "splash_ad_params"

// 激励广告场景
const val AD_REWARD_VIDEO_SCENARIO = "reward_video_ad_show_1"

// 后台返回后，请求新的激励广告
const val AD_REWARD_VIDEO_BACK_LOAD = "back_ad_load"

// 激励广告参数
const val AD_REWARD_VIDEO_PARAMS = "reward_ad_params"

// 激励广告播放结果
const val AD_REWARD_VIDEO_RESULT_KEY = "reward_result"

/**
 * 构建广告自定义参数
 */
fun getAdUserCustomParams(
    businessType: String?,
    businessId: String?,
    clientIp: String?,
    deviceId: String?
): Map<String, Any?> {
    val adCustomData = AdCustomData(
        AppUtils.getAppPackageName(), // 包名
        AppUtils.getAppVersionCode(), // 版本号
        businessType, // 业务类型
        businessId, // 业务ID
        clientIp, //  请求的ip
        deviceId, // 设备ID
    )
    val adCustomJson = JSONUtil.toJson(adCustomData)
    // Wraps the JSON with the user id, which becomes -1 when UserHelper returns null, so both keys
    // are always present.
    return hashMapOf(
        "user_id" to (UserHelper.getUserId() ?: -1L),
        "user_custom_data" to adCustomJson
    )
}

/**
 * 构建穿山甲自定义参数
 */
fun getTTUserCustomParams(
    businessType: String?,
    businessId: String?,
    clientIp: String?,
    deviceId: String?
): String? {
    val adCustomData = AdCustomData(
        AppUtils.getAppPackageName(), // 包名
        AppUtils.getAppVersionCode(), // 版本号
        businessType, // 业务类型
        businessId, // 业务ID
        clientIp, //  请求的ip
        deviceId, // 设备ID
    )
    // Unlike the map builder, this returns only the JSON string, with no user id.
    return JSONUtil.toJson(adCustomData)
}
