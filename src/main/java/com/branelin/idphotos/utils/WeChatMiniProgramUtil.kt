/*
 * Opens a WeChat mini program by building a `WXLaunchMiniProgram` request and sending it through a
 * WeChat API created for the given app ID. Each failure stage returns false: a failed registration
 * or a missing WeChat app also shows a toast, a rejected send is logged and toasted, and an
 * exception is only printed. A true result only means WeChat accepted the request, not that the
 * mini program opened.
 */
package com.branelin.idphotos.utils

import android.content.Context
import com.branelin.base.utils.ToastHelper
import com.branelin.comm.LogUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WeChatMiniProgramUtil {
    private val TAG = WeChatMiniProgramUtil::class.java.simpleName

    /**
     * 直接跳转微信小程序
     *
     * @param context Android Context
     * @param appId 微信开放平台 appId
     * @param mpName 小程序原始ID，如 "gh_xxxxxxxxxxxx"
     * @param mpPath 跳转页面路径，可为空，如 "packageA/pages/detail/detail?id=123"
     * @param miniProgramType
     *   0：正式版
     *   1：开发版
     *   2：体验版
     *
     * @return 是否成功发起跳转请求
     */
    fun openMiniProgram(
        context: Context,
        appId: String,
        mpName: String,
        mpPath: String? = null,
        miniProgramType: Int = 0,
    ): Boolean {
        LogUtil.i(TAG,"appId:$appId, mpName:$mpName pagePath:$mpPath miniProgramType:$miniProgramType")
        return try {
            // The application context is used so the API object does not hold the caller's
            // context, and the third argument turns on WeChat's signature check.
            val wxApi = WXAPIFactory.createWXAPI(context.applicationContext, appId, true)
            if (!wxApi.registerApp(appId)) {
                LogUtil.e(TAG, "registerApp failed; verify WeChat AppID, package name and signature")
                ToastHelper.showLongToast("微信服务初始化失败，请稍后重试")
                return false
            }

            if (!wxApi.isWXAppInstalled) {
                ToastHelper.showLongToast("微信未安装")
                return false
            }

            val req = WXLaunchMiniProgram.Req().apply {
                userName = mpName
                // A null path becomes an empty string.
                path = mpPath ?: ""
                this.miniprogramType = miniProgramType
            }

            val sent = wxApi.sendReq(req)
            if (!sent) {
                LogUtil.e(TAG, "openMiniProgram request rejected by WeChat SDK")
                ToastHelper.showLongToast("未能打开微信，请稍后重试")
            }
            sent
        } catch (e: Exception) {
            // Exceptions are printed without a toast, so the user gets no message in this case.
            e.printStackTrace()
            false
        }
    }
}
