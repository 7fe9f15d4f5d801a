/*
 * Answers a web page's bridge request for the device's current latitude and longitude. The handler
 * finds an Activity, asks PermissionHelper for location permission, and once permission is granted
 * reads the location on the IO dispatcher before replying on the main thread. Denial, a missing
 * Activity, a null location or a thrown exception each end in one error reply through
 * respondError.
 */
package com.branelin.web.handlers

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.branelin.base.permission.PermissionHelper
import com.branelin.base.utils.JSONUtil
import com.branelin.base.utils.LocationHelperProvider
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.branelin.web.handlers.response.LocationResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GetLocationBridgeHandler : BridgeHandler() {
    private val TAG = "GetLocationBridgeHandler"

    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(TAG, "GetLocationBridgeHandler, data=" + data + ", Thread=" + Thread.currentThread().name)

        // Prefer the calling context when it is an Activity; otherwise fall back to whatever
        // Activity ActivityUtils reports as topmost, which may be null.
        val activity = if (context is Activity) context else ActivityUtils.getTopActivity()
        // The permission check needs an Activity, so without one the page gets an error straight
        // away and nothing else runs.
        if (activity == null) {
            respondError(function, "Activity 不可用")
            return
        }

        PermissionHelper.checkLocationPermission(activity, object : PermissionHelper.PermissionResultCallback {
            override fun onGranted() {
                LogUtil.d(TAG, "Location permission granted")
                // The location lookup runs off the main thread, and each reply below switches back
                // to Dispatchers.Main before calling the callback.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val location = LocationHelperProvider.get(context).getCurrentLocation()
                        if (location != null) {
                            withContext(Dispatchers.Main) {
                                // The LocationResponse is turned into a JSON string first and that
                                // string becomes the data field, so the page has to parse the data
                                // a second time to get latitude and longitude.
                                val response = BridgeResponse(BRIDGE_RESPONSE_CODE_SUCCESS, null, JSONUtil.toJson(LocationResponse(location.latitude, location.longitude)))
                                function.onCallBack(JSONUtil.toJson(response))
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                respondError(function, "定位失败，返回空数据")
                            }
                        }
                    } catch (e: Exception) {
                        // An exception from the provider or the lookup is not rethrown; its
                        // message is appended to the error text sent to the page.
                        e.printStackTrace()
                        withContext(Dispatchers.Main) {
                            respondError(function, "定位异常: ${e.message}")
                        }
                    }
                }
            }

            override fun onDenied() {
                LogUtil.d(TAG, "Location permission denied")
                respondError(function, "地理位置未授权")
            }
        })
    }

    /**
     * Builds an error BridgeResponse with the message and null data and sends it before logging,
     * so the page is answered even if logging fails.
     */
    fun respondError(function: CallBackFunction, message: String) {
        function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, message, null)))
        LogUtil.d(TAG, "Location error: $message")
    }
}
