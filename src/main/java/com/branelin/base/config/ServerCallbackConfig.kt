package com.branelin.base.config

import com.blankj.utilcode.util.AppUtils
import com.branelin.base.user.UserHelper
import com.branelin.base.utils.AppInfoHelper
import com.branelin.base.utils.JSONUtil

const val USER_ID = "user_id"
const val APP_ID = "app_id"
const val APP_VERSION = "app_version"
const val DEVICE_ID = "device_id"

/**
 * Common parameters serialized as one JSON object. app_version is the numeric version code, not
 * the version name.
 */
fun getCommServerParamsAsJson(): String {
    return mapOf(
        USER_ID to UserHelper.getUserId(),
        APP_ID to AppUtils.getAppPackageName(),
        APP_VERSION to AppUtils.getAppVersionCode(),
        DEVICE_ID to AppInfoHelper.getDeviceId()
    ).let { JSONUtil.toJson(it)!! }
}

/**
 * The common set reduced to user_id and app_id.
 */
fun getMPReaderServerParamsAsJson(): String {
    return mapOf(
        USER_ID to UserHelper.getUserId(),
        APP_ID to AppUtils.getAppPackageName(),
    ).let { JSONUtil.toJson(it)!! }
}
