/*
 * Lets a web page play a rewarded video ad and receive its result. The handler runs a chain of
 * checks: a BaseActivity host, a logged-in user, AppEventHelper.prepareRewardAds, parseable
 * MultiAdRewardVideoParams and an optional developer-mode guard. Each failed check ends in fail
 * and a return. When all pass, it launches AdRewardVideoActivity through the host's
 * openActivityForResult and answers from the BridgeHandlerCallback, after checking again that the
 * same user is still logged in.
 */
package com.branelin.web.handlers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import com.branelin.ad.config.AD_REWARD_VIDEO_PARAMS
import com.branelin.ad.config.AD_REWARD_VIDEO_RESULT_KEY
import com.branelin.ad.data.AdRewardVideoResult
import com.branelin.ad.data.MultiAdRewardVideoParams
import com.branelin.ad.page.rewardvideo.AdRewardVideoActivity
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.config.AppConfigHelper
import com.branelin.base.config.AppEventHelper
import com.branelin.base.config.AppKVBaseConfig
import com.branelin.base.user.UserHelper
import com.branelin.base.utils.AppInfoHelper
import com.branelin.base.utils.JSONUtil
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

/**
 * 看广告
 *
 * Method:
 * handler(context: Context, data: String, function: CallBackFunction)
 *
 * Parameter List:
 * @see [com.branelin.ad.data.MultiAdRewardVideoParams]
 *
 * Callback:
 * @see [com.branelin.web.handlers.response.BridgeResponse]
 *  BridgeResponse<com.branelin.ad.data.AdRewardVideoResult>
 */
class WatchAdsBridgeHandler : BridgeHandler() {
    override fun handler(context: Context,
                         data: String,
                         function: CallBackFunction) {
        // 打开 activity 与 webview 共用同一个 Activity;
        if (context !is BaseActivity) {
            fail(function, "无法打开广告页面")
            return
        }

        // A missing user id becomes 0 and fails the check; the value is kept so it can be compared
        // again after the ad returns.
        val userId: Long = UserHelper.userId ?: 0L
        if (userId <= 0 || AppKVBaseConfig.getUserToken().isNullOrBlank()) {
            fail(function, "请先登录")
            return
        }

        if (AppEventHelper.prepareRewardAds(context).not()) {
            fail(function, "请先同意隐私政策，并关闭未成年人模式")
            return
        }
        // Any Throwable from parsing is mapped to null, so it takes the same failure path as an
        // unparsable request.
        val params: MultiAdRewardVideoParams? = try {
            JSONUtil.fromJson(data, MultiAdRewardVideoParams::class.java)
        } catch (e: Throwable) {
            null
        }

        if (params == null) {
            fail(function, "参数异常")
            return
        }
        // The developer-mode guard applies only when params.verifyDebug is true, ADB is enabled
        // and the app is not a debug build.
        if (params.verifyDebug && AppInfoHelper.isADBEnabled(context) && AppConfigHelper.isAppDebug.not()) {
            fail(function, "请先关闭手机开发者模式，再看广告")
            return
        }
        context.openActivityForResult(
            Intent(context, AdRewardVideoActivity::class.java)
                .putExtra(AD_REWARD_VIDEO_PARAMS, params),
            object : BaseActivity.BridgeHandlerCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    // A different or null userId, or a blank token, fails even if the ad was
                    // watched in full.
                    if (UserHelper.userId != userId || AppKVBaseConfig.getUserToken().isNullOrBlank()) {
                        fail(function, "登录状态已变化，请重新打开")
                        return
                    }

                    if (resultCode != Activity.RESULT_OK) {
                        fail(function, "广告未完成，请重试")
                        return
                    }

                    val rewardResult: AdRewardVideoResult? = data?.run {
                        // From API 33 the typed getParcelableExtra is used; older versions read an
                        // untyped Parcelable and cast it with as?, so a wrong type becomes null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            getParcelableExtra(AD_REWARD_VIDEO_RESULT_KEY, AdRewardVideoResult::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            getParcelableExtra<Parcelable>(AD_REWARD_VIDEO_RESULT_KEY) as? AdRewardVideoResult
                        }
                    }
                    // Success is sent even when the Intent or its extra is missing, in which case
                    // data is null.
                    function.onCallBack(JSONUtil.toJson(BridgeResponse(code = BRIDGE_RESPONSE_CODE_SUCCESS, msg = null, data = rewardResult)))
                }
            }
        )
    }

    /**
     * Shared failure reply: the error code, the given message and null data.
     */
    private fun fail(function: CallBackFunction, msg: String?) {
        function.onCallBack(JSONUtil.toJson(BridgeResponse<Any?>(code = BRIDGE_RESPONSE_CODE_ERROR, msg = msg, data = null)))
    }
}
