/*
 * Receives WeChat SDK callbacks after a payment and reports the outcome to the payment callback
 * held on App.app. Intents from onCreate and onNewIntent go to the lazily created IWXAPI, which
 * calls back onResp. An ERR_OK code leads to handleAuthSuccess, which logs the response fields and
 * reports success. A null response or any other code leads to handleAuthFailure, with the SDK's
 * error text or a fixed message. Both paths finish the activity, and the refresh-broadcast
 * receiver keeps the app id registered while the activity lives.
 */
package cc.branelin.wxapi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.ui.page.StateHolder
import com.branelin.comm.LogUtil
import com.branelin.idphotos.App
import com.branelin.idphotos.R
import com.kunminx.architecture.ui.page.DataBindingConfig
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

open class BaseWXPayEntryActivity : BaseActivity(),IWXAPIEventHandler {

    /**
     * Must be assigned by initViewModel before getDataBindingConfig reads it; an unassigned
     * lateinit throws on access.
     */
    private lateinit var mStates: StateHolder

    // 微信 SDK 入口
    private val wxApi: IWXAPI by lazy {
        // Created on first use inside the running activity, so the app-id resource can be read.
        WXAPIFactory.createWXAPI(
            this,
            getString(R.string.wechat_app_id),
            true
        )
    }

    override fun initViewModel() {
        mStates = getActivityScopeViewModel<StateHolder>(StateHolder::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_wx_entry_databinding, 6, mStates)
    }

    override fun isSupportAutoFillTitleBar(): Boolean {
        return false
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 处理微信回调
        wxApi.handleIntent(intent, this)

        // 微信刷新广播
        val wxRegisterReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                wxApi.registerApp(getString(R.string.wechat_app_id))
            }
        }

        // Exported so the refresh broadcast from another app can arrive. Each such broadcast
        // re-registers the app id with the SDK.
        registerReceiver(
            wxRegisterReceiver,
            IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_EXPORTED
        )

        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
            }

            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
            }

            // Removes the receiver that this instance registered in onCreate, keeping registration
            // and removal paired.
            override fun onDestroy(owner: LifecycleOwner) {
                this@BaseWXPayEntryActivity.unregisterReceiver(wxRegisterReceiver)
            }
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so getIntent reflects it, then lets the SDK dispatch it to onResp
        // or onReq.
        setIntent(intent)
        wxApi.handleIntent(intent, this)
    }


    // 微信回调处理
    override fun onResp(resp: BaseResp?) {
        // A null response is reported to payCallback.onFail as a failure with a fixed message.
        if (resp == null) {
            handleAuthFailure("微信授权失败" + "【resp is null】")
            return
        }

        // For example, ERR_USER_CANCEL with a null errStr calls payCallback.onFail with the fixed
        // cancel message. A non-null errStr is passed through unchanged.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // 微信支付成功，处理业务逻辑
                handleAuthSuccess(resp as? PayResp)
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                handleAuthFailure(resp.errStr ?: "微信支付被拒绝")
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                handleAuthFailure(resp.errStr ?: "微信支付被取消")
            }
            else -> {
                handleAuthFailure(resp.errStr ?: "微信支付失败")
            }
        }
    }

    private fun handleAuthSuccess(resp: PayResp?) {
        // If the response is not a PayResp, the safe cast gives null. The logs then read
        // "code:null", yet success is still reported below.
        val code: Int? = resp?.errCode
        val errStr: String? = resp?.errStr
        val extData: String? = resp?.extData
        LogUtil.i(TAG, "code:${code}")
        LogUtil.i(TAG, "errStr:" + errStr)
        LogUtil.i(TAG, "extData:" + extData)

        // Success carries no payload; null is passed whatever the response held.
        App.app.payCallback?.onSuccess(null)
        finish()
    }

    /**
     * Every non-OK outcome comes here: the error text is logged, then given to payCallback if one
     * is set, and the page closes.
     */
    private fun handleAuthFailure(error: String?) {
        LogUtil.i(TAG, "error:" + error)
        App.app.payCallback?.onFail(error)
        finish()
    }

    override fun onReq(req: BaseReq?) {

    }

}
