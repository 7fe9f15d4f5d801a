/*
 * Opens another installed app at a web page's request: the JSON payload names a package and
 * optionally a link, the handler builds an Intent and starts it from the given Context, and the
 * page gets a JSON BridgeResponse for success, bad input, an uninstalled app or a thrown
 * exception.
 */
package com.branelin.web.handlers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.request.AppLauncherBridgeRequest
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class AppLauncherBridgeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {

        LogUtil.d(TAG, "AppLauncherBridgeHandler data->" + data + ",Thread is " + Thread.currentThread().name)

        // An empty payload skips parsing and is handled the same as one that parses to null.
        val request = if (TextUtils.isEmpty(data)) null else JSONUtil.fromJson(
            data,
            AppLauncherBridgeRequest::class.java
        )
        if (request == null) {
            function.onCallBack(
                JSONUtil.toJson(
                    BridgeResponse<Any?>(
                        BRIDGE_RESPONSE_CODE_ERROR,
                        "参数异常",
                        false
                    )
                )
            )
            return
        }

        //启动应用首页
        val appPackageName = request.appPackageName
        //启动应用指定页,若该参数为空,跳转到首页
        val linkUri = request.linkUri

        // A link wins when present: an ACTION_VIEW Intent for that URI; otherwise the package's
        // launch Intent, which is null when the package manager finds nothing launchable for it.
        try {
            // 跳转Uri优先
            val intent =
                if (linkUri.isNullOrEmpty()) context.packageManager.getLaunchIntentForPackage(
                    request.appPackageName
                )
                else {
                    Intent(Intent.ACTION_VIEW, Uri.parse(linkUri))
                        .apply {
                            // Pinning the package means a link no activity in that package handles
                            // makes startActivity throw, so that case is reported by the catch
                            // block rather than the not-installed branch.
                            setPackage(appPackageName)
                        }
                }

            if (intent != null) {
                context.startActivity(intent)
                function.onCallBack(JSONUtil.toJson(BridgeResponse<Any?>(BRIDGE_RESPONSE_CODE_SUCCESS, null, true)))
            } else {
                //未安装待跳转应用
                val message =
                    if (TextUtils.isEmpty(request.appName)) "未安装应用" else "未安装${request.appName}"
                function.onCallBack(
                    JSONUtil.toJson(
                        BridgeResponse<Any?>(
                            BRIDGE_RESPONSE_CODE_ERROR,
                            message,
                            false
                        )
                    )
                )
            }
        } catch (e: Exception) {
            // The exception's message is appended to the error text sent to the page.
            e.printStackTrace()
            function.onCallBack(
                JSONUtil.toJson(
                    BridgeResponse<Any>(
                        BRIDGE_RESPONSE_CODE_ERROR,
                        "应用启动失败: ${e.localizedMessage}",
                        false
                    )
                )
            )
        }
    }
}
