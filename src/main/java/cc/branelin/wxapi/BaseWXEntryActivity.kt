/*
 * Receives WeChat SDK callbacks and routes a returned authorization code to either the login flow
 * or the cash-account binding flow. onCreate and onNewIntent pass each incoming intent to the
 * lazily created IWXAPI, which calls back onResp. onResp sorts the response by error code,
 * handleAuthSuccess picks the flow by the prefix of the response state, and handleAuthFailure uses
 * the same prefix to decide which App.app callback hears of a failure. Each outcome handled here
 * ends with finish(). A broadcast receiver is registered in onCreate and removed on lifecycle
 * destroy; it re-registers the app id with the SDK.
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
import com.branelin.base.config.CommCallback
import com.branelin.base.config.LoginCallback
import com.branelin.base.user.UserInfo
import com.branelin.comm.LogUtil
import com.branelin.idphotos.App
import com.branelin.idphotos.R
import com.branelin.idphotos.page.home.MainActivity
import com.branelin.idphotos.utils.AuthHelper
import com.kunminx.architecture.ui.page.DataBindingConfig
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Declared open so the per-package WXEntryActivity classes can extend it while adding nothing.
 */
open class BaseWXEntryActivity : BaseActivity(),IWXAPIEventHandler {

    /**
     * Assigned in initViewModel and read by getDataBindingConfig, so initViewModel must run first;
     * reading a lateinit before assignment throws.
     */
    private lateinit var mStates: StateHolder

    // 微信 SDK 入口
    private val wxApi: IWXAPI by lazy {
        // Lazy, so the app-id string resource is read only on first use inside the running
        // activity, not during construction.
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
            // Each time the refresh broadcast arrives, the app id is registered with the SDK
            // again.
            override fun onReceive(context: Context, intent: Intent) {
                wxApi.registerApp(getString(R.string.wechat_app_id))
            }
        }

        // RECEIVER_EXPORTED lets broadcasts sent by other apps reach this receiver.
        registerReceiver(
            wxRegisterReceiver,
            IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_EXPORTED
        )

        // Of these overrides, only onDestroy acts. It pairs with the registerReceiver call above,
        // so each created instance removes its own receiver.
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

            override fun onDestroy(owner: LifecycleOwner) {
                this@BaseWXEntryActivity.unregisterReceiver(wxRegisterReceiver)
            }
        })
    }

    /**
     * setIntent makes later getIntent calls return this newer intent; the SDK then dispatches it
     * to onResp or onReq.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        wxApi.handleIntent(intent, this)
    }


    // 微信回调处理
    override fun onResp(resp: BaseResp?) {
        // A null response has no state to match a prefix. handleAuthFailure therefore only logs it
        // and finishes, and no callback is told.
        if (resp == null) {
            handleAuthFailure(null, "微信授权失败" + "【resp is null】")
            return
        }

        // For example, ERR_USER_CANCEL with a state starting with WECHAT_LOGIN_AUTH calls
        // loginCallback.onFail with errStr, or with the fixed cancel text when errStr is null.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // 授权成功，处理业务逻辑
                handleAuthSuccess(resp as? SendAuth.Resp)
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                // The safe cast yields a null state for responses that are not SendAuth.Resp,
                // which sends them to the log-only branch.
                val state = (resp as? SendAuth.Resp)?.state
                handleAuthFailure(state, resp.errStr ?: "微信绑定被拒绝")
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                val state = (resp as? SendAuth.Resp)?.state
                handleAuthFailure(state, resp.errStr ?: "微信绑定被取消")
            }
            else -> {
                val state = (resp as? SendAuth.Resp)?.state
                handleAuthFailure(state, resp.errStr ?: "微信绑定失败")
            }
        }
    }

    private fun handleAuthSuccess(resp: SendAuth.Resp?) {
        val authCode = resp?.code
        val state = resp?.state
        // Both the code and the state must be non-empty. Without a state the failure is only
        // logged, because no prefix can match.
        if (authCode.isNullOrEmpty() || state.isNullOrEmpty()) {
            handleAuthFailure(state, "无法获取微信授权码")
            return
        }

        // The prefixes are tested in this order, so a state matching both goes to login. A state
        // matching neither is reported as an unknown binding type.
        if (state.startsWith(AuthHelper.WECHAT_LOGIN_AUTH))
            toLoginAuth(authCode)
        else if (state.startsWith(AuthHelper.WECHAT_CASH_AUTH))
            toAccountCashAuth(authCode)
        else
            handleAuthFailure(state, "未知绑定类型")
    }

    private fun handleAuthFailure(state: String?, errMsg: String) {
        // A callback that is null on App.app is skipped, so the failure is then only seen through
        // finish().
        when {
            state?.startsWith(AuthHelper.WECHAT_LOGIN_AUTH) == true ->
                App.app.loginCallback?.onFail(errMsg)
            state?.startsWith(AuthHelper.WECHAT_CASH_AUTH) == true ->
                App.app.cashAuthCallback?.onFail(errMsg)
            else -> LogUtil.e(TAG, "Unknown auth failure state: $state")
        }
        finish() // 无论成功或失败，最终关闭页面
    }


    private fun toLoginAuth(authCode:String) {
        AuthHelper.toLoginAuth(AuthHelper.getWechatLoginAuthApi(authCode),this,object : LoginCallback {
            override fun onSuccess(userToken: String, userInfo: UserInfo) {
                // onSuccess returns Unit, so the elvis fallback runs only when no loginCallback is
                // set; MainActivity is then opened instead.
                App.app.loginCallback?.onSuccess(userToken, userInfo) ?: MainActivity.open(this@BaseWXEntryActivity)
                finish()
            }
            override fun onFail(msg: String?) {
                // The prefix constant itself is passed as the state, so startsWith is true and the
                // failure reaches loginCallback.
                handleAuthFailure(AuthHelper.WECHAT_LOGIN_AUTH, msg ?: "微信登录失败")
            }
        })
    }

    private fun toAccountCashAuth(authCode:String) {
        AuthHelper.toAccountCashAuth(AuthHelper.getWechatAccountCashAuthApi(authCode),this,object : CommCallback {
            override fun onSuccess(result: Boolean) {
                // Unlike login, there is no fallback screen here; with no cashAuthCallback set,
                // the success is dropped and the page just closes.
                App.app.cashAuthCallback?.onSuccess(result)
                finish()
            }
            override fun onFail(msg: String?) {
                // Passing WECHAT_CASH_AUTH as the state makes handleAuthFailure choose the
                // cashAuthCallback branch.
                handleAuthFailure(AuthHelper.WECHAT_CASH_AUTH, msg ?: "微信绑定失败")
            }
        })
    }

    override fun onReq(req: BaseReq?) {

    }

}
