/*
 * Handles a web-page bridge call that plays a rewarded video ad in GromoreRewardVideoActivity and
 * reports the outcome to the page. The handler checks that the request parsed and lists at least
 * one placement id. It can also refuse to play the ad on a device that has developer debugging on.
 * It then launches the activity through the host page's openActivityForResult, and the page gets
 * its JSON answer only when that result callback fires.
 */
package com.branelin.web.handlers

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.branelin.ad.config.AD_REWARD_VIDEO_PARAMS
import com.branelin.ad.config.AD_REWARD_VIDEO_RESULT_KEY
import com.branelin.ad.data.AdRewardVideoResult
import com.branelin.ad.data.MultiAdRewardVideoParams
import com.branelin.ad.page.gromore.GromoreRewardVideoActivity
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.config.AppConfigHelper
import com.branelin.base.utils.AppInfoHelper
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.CommWebActivity
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

/**
 * 获取激励视频广告 gromore 聚合方式
 */
class WatchGromoreAdsBridgeHandler: BridgeHandler() {

    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(
            TAG,
            "WatchGromoreAdsBridgeHandler data->${data},Thread is ${Thread.currentThread().name}"
        )

        // Only CommWebActivity provides openActivityForResult; for any other context the method
        // returns without calling the callback, so the page receives no reply.
        if(context !is CommWebActivity){
            return
        }

        val params = JSONUtil.fromJson(data,MultiAdRewardVideoParams::class.java)
        // Rejects unparseable data (params null) as well as a null or empty adPlacementIds list.
        if(params?.adPlacementIds == null || params.adPlacementIds?.isEmpty() == true){
            val response = BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "参数异常", null)
            function.onCallBack(JSONUtil.toJson(response))
            return
        }

        //是否校验开发者模式
        if(params.verifyDebug == true && AppInfoHelper.isADBEnabled(context) && !AppConfigHelper.isAppDebug){
            // Reached only when the request sets verifyDebug to true, ADB is enabled on the
            // device, and the app is not a debug build; debug builds skip this check.
            val response = BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "请先关闭手机开发者模式，再看广告", null)
            function.onCallBack(JSONUtil.toJson(response))
            return
        }

        val intent = Intent(context, GromoreRewardVideoActivity::class.java)
        // The whole parsed params object is handed to the ad activity as an intent extra.
        intent.putExtra(AD_REWARD_VIDEO_PARAMS,params)
        context.openActivityForResult(intent,object : BaseActivity.BridgeHandlerCallback{
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                LogUtil.d(TAG,"onActivityResult->$resultCode")
                // With RESULT_OK the result is reported as a success even if the intent or its
                // AdRewardVideoResult extra is missing, in which case data is null.
                if(resultCode == Activity.RESULT_OK){
                    val result = data?.getParcelableExtra<AdRewardVideoResult>(AD_REWARD_VIDEO_RESULT_KEY)
                    val responseJson = JSONUtil.toJson(BridgeResponse(
                        code = BRIDGE_RESPONSE_CODE_SUCCESS, msg = null,
                        data = result
                    ))
                    LogUtil.d(TAG,"result->${responseJson},Thread is ${Thread.currentThread().name}")
                    function.onCallBack(responseJson)
                }else{
                    // Any result code other than RESULT_OK, such as a cancelled or closed ad, is
                    // reported as not having earned the reward.
                    val response = BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "未获取视频激励", null)
                    function.onCallBack(JSONUtil.toJson(response))
                }
            }
        })

    }

}
