/*
 * Answers the page's request for app details. It reads the version code, version name, user agent
 * and device id from AppInfoHelper and sends them back at once in a success envelope. The details
 * object is serialized to JSON first and placed in data as a string, so the page has to parse data
 * a second time.
 */
package com.branelin.web.handlers

import android.content.Context
import com.branelin.base.utils.AppInfoHelper
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.response.AppInfoBridgeResponse
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class GetAppInfoBridgeHandler : BridgeHandler() {

    override fun handler(context: Context, data: String, function: CallBackFunction) {
        // The incoming data is only logged; the reply does not depend on it.
        LogUtil.d(TAG, "GetAppInfoBridgeHandler data->" + data + ",Thread is " + Thread.currentThread().name)
        val appVersionCode: Int = AppInfoHelper.getAppVersionCode()
        val appVersionName: String = AppInfoHelper.getAppVersionName()
        val userAgent: String = AppInfoHelper.getGeneralUserAgent()
        val deviceId:String = AppInfoHelper.getDeviceId()
        val appInfo = AppInfoBridgeResponse(
            versionCode = appVersionCode,
            versionName = appVersionName,
            deviceId = deviceId,
            ua = userAgent
        )
        // The nested JSONUtil.toJson means data holds a JSON string, not an object.
        function.onCallBack(
            JSONUtil.toJson(
                BridgeResponse(
                    code = BRIDGE_RESPONSE_CODE_SUCCESS,
                    msg = null,
                    data = JSONUtil.toJson(appInfo)
                )
            )
        )
    }
}
