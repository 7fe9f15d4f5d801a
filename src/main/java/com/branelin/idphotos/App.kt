/*
 * Sets the process up when it starts and serves as the global handle that other code reaches
 * through App.app. onCreate records the instance and opens key-value storage under the flavor's
 * name. It then hands the host config and AppEventImpl to the base module, configures EasyHttp
 * with the stored token's headers, and registers the web bridge handlers with BridgeWebView. The
 * four callback fields are shared with AppEventImpl, which stores a caller in one of them before
 * opening the login, payment, cash-auth or phone-binding flow, so the result can reach it from
 * another screen.
 */
package com.branelin.idphotos

import android.net.Uri
import cc.branelin.chat.client.repository.IMRetrofitClient
import com.branelin.base.BaseApplication
import com.branelin.base.config.AppConfigHelper
import com.branelin.base.config.AppEventHelper
import com.branelin.base.config.AppKVBaseConfig
import com.branelin.base.config.CommCallback
import com.branelin.base.config.LoginCallback
import com.branelin.base.config.PayCallback
import com.branelin.base.http.OKHttpHelper
import com.branelin.base.utils.ToastHelper
import com.branelin.comm.KVHelper
import com.branelin.idphotos.config.AppHostConfig
import com.branelin.idphotos.page.AppRequester
import com.branelin.web.handlers.AppCheckUpdateBridgeHandler
import com.branelin.web.handlers.AppLauncherBridgeHandler
import com.branelin.web.handlers.AppMinorModeHandler
import com.branelin.web.handlers.AppPayOrderBridgeHandler
import com.branelin.web.handlers.BindPhoneBridgeHandler
import com.branelin.web.handlers.CashAuthBridgeHandler
import com.branelin.web.handlers.ChooseImageBridgeHandler
import com.branelin.web.handlers.ClipboardWriteBridgeHandler
import com.branelin.web.handlers.ClosePageBridgeHandler
import com.branelin.web.handlers.DoGameBridgeHandler
import com.branelin.web.handlers.DoMokuAppBridgeHandler
import com.branelin.web.handlers.DoTaskBridgeHandler
import com.branelin.web.handlers.DownloadFileBridgeHandler
import com.branelin.web.handlers.GetAppInfoBridgeHandler
import com.branelin.web.handlers.GetLocationBridgeHandler
import com.branelin.web.handlers.GetNavBarHeightBridgeHandler
import com.branelin.web.handlers.GetNextWatchAdTimeBridgeHandler
import com.branelin.web.handlers.GetSystemFontScaleBridgeHandler
import com.branelin.web.handlers.GetTokenBridgeHandler
import com.branelin.web.handlers.GoBackBridgeHandler
import com.branelin.web.handlers.HandlerName
import com.branelin.web.handlers.LoginBridgeHandler
import com.branelin.web.handlers.LogoutBridgeHandler
import com.branelin.web.handlers.MessageTranspondBridgeHandler
import com.branelin.web.handlers.MyQrCodeBridgeHandler
import com.branelin.web.handlers.OnShareBridgeHandler
import com.branelin.web.handlers.OnShareWechatFriendBridgeHandler
import com.branelin.web.handlers.OpenBrowserBridgeHandler
import com.branelin.web.handlers.OpenChatConversationBridgeHandler
import com.branelin.web.handlers.OpenFileBridgeHandler
import com.branelin.web.handlers.OpenNewWebBridgeHandler
import com.branelin.web.handlers.OpenWeChatMiniProgramBridgeHandler
import com.branelin.web.handlers.OpenWeChatReaderBridgeHandler
import com.branelin.web.handlers.SaveImageBridgeHandler
import com.branelin.web.handlers.StatusBarThemeBridgeHandler
import com.branelin.web.handlers.ToastBridgeHandler
import com.branelin.web.handlers.UpdateUserInfoBridgeHandler
import com.branelin.web.handlers.WatchAdsBridgeHandler
import com.branelin.web.handlers.WatchGromoreAdsBridgeHandler
import com.hjq.http.EasyConfig
import com.smallbuer.jsbridge.core.BridgeWebView

/**
 * The application: storage, hosts, HTTP headers, the app's answers to the base module's events, and
 * the web pages' bridge handlers. The callbacks hold whoever waits for a login, cash auth, payment
 * or phone binding that finishes on another screen.
 */
open class App : BaseApplication() {
    /**
     * Each new request overwrites its field, so only the most recent caller of each kind is kept.
     */
    var loginCallback: LoginCallback? = null
    var cashAuthCallback: CommCallback? = null
    var payCallback: PayCallback? = null
    var bindPhoneCallback: CommCallback? = null

    override fun onCreate() {
        super.onCreate()
        // Set first so that code reached during the rest of onCreate can already use App.app.
        instance = this
        // KVHelper has to be ready before AppKVBaseConfig reads the stored token below.
        KVHelper.init(this, AppHostConfig.flavor.value)
        ToastHelper.init(this)
        AppConfigHelper.init(AppHostConfig)
        AppEventHelper.init(AppEventImpl(this))
        // The server is easyApiHost, which follows the ladle.server system property when it is
        // set.
        val config = EasyConfig.with(OKHttpHelper.getOkHttpClient()).setServer(AppHostConfig.easyApiHost)
        // Headers are added only when a non-empty token is stored at startup. Both header names
        // carry the same token, and the chat client gets the same pair. A token stored later is
        // not added by this code.
        AppKVBaseConfig.getUserToken()?.takeIf { it.isNotEmpty() }?.let {
            config.addHeader("X-Token", it)
            config.addHeader("accesstoken", it)
            IMRetrofitClient.IMApiManager.httpHeaders = mapOf("X-Token" to it, "accesstoken" to it)
        }
        // Handlers are registered once per process, here, after storage and config are set up.
        registerBridgeHandlers()
    }

    /**
     * The same flavor value also names the key-value storage in onCreate.
     */
    override fun getAppChannel(): String = AppHostConfig.flavor.value

    /** path (e.g. "/captcha") on the web host, with params added to its query. */
    override fun getAppWebUrl(path: String, params: Map<String, Any>?): String {
        // With web host H, getAppWebUrl("/common-protocol", mapOf("type" to "ladleUser")) gives
        // H/common-protocol?type=ladleUser. Each value goes through toString and is encoded by
        // appendQueryParameter; null params add no query.
        val builder = Uri.parse(AppConfigHelper.webHostUrl + path).buildUpon()
        params?.forEach { (key, value) -> builder.appendQueryParameter(key, value.toString()) }
        return builder.build().toString()
    }

    /** Tells the application-scope requester that the stored user changed. */
    fun reloadUserInfo() {
        // Uses the application-scope requester instead of a screen's own.
        getApplicationScopeViewModel(AppRequester::class.java).reloadUser()
    }

    private fun registerBridgeHandlers() {
        // Keys are the names that web pages call. Registration is static on BridgeWebView, so it
        // reaches web views created later. If two names were equal, mapOf would keep only the
        // later handler.
        mapOf(
            HandlerName.HANDLER_NAME_LOGIN to LoginBridgeHandler(),
            HandlerName.HANDLER_NAME_LOGOUT to LogoutBridgeHandler(),
            HandlerName.HANDLER_NAME_UPDATE_USER_INFO to UpdateUserInfoBridgeHandler(),
            HandlerName.HANDLER_NAME_APP_LAUNCHER to AppLauncherBridgeHandler(),
            HandlerName.HANDLER_NAME_DO_MOGU_APP to DoMokuAppBridgeHandler(),
            HandlerName.HANDLER_NAME_CLOSE_PAGE to ClosePageBridgeHandler(),
            HandlerName.HANDLER_NAME_DO_TASK to DoTaskBridgeHandler(),
            HandlerName.HANDLER_NAME_OPEN_NEW_WEB to OpenNewWebBridgeHandler(),
            HandlerName.HANDLER_NAME_DO_GAME to DoGameBridgeHandler(),
            HandlerName.HANDLER_NAME_APP_CHECK_UPDATE to AppCheckUpdateBridgeHandler(),
            HandlerName.HANDLER_NAME_Bind_PHONE to BindPhoneBridgeHandler(),
            HandlerName.HANDLER_NAME_CASH_AUTH to CashAuthBridgeHandler(),
            HandlerName.HANDLER_NAME_GET_TOKEN to GetTokenBridgeHandler(),
            HandlerName.HANDLER_NAME_GO_BACK to GoBackBridgeHandler(),
            HandlerName.HANDLER_NAME_TOAST to ToastBridgeHandler(),
            HandlerName.HANDLER_NAME_OPEN_BROWSER to OpenBrowserBridgeHandler(),
            HandlerName.HANDLER_NAME_GET_LOCATION to GetLocationBridgeHandler(),
            HandlerName.HANDLER_NAME_ON_SHARE to OnShareBridgeHandler(),
            HandlerName.HANDLER_NAME_ON_SHARE_WECHAT_FRIEND to OnShareWechatFriendBridgeHandler(),
            HandlerName.HANDLER_NAME_GET_APP_INFO to GetAppInfoBridgeHandler(),
            HandlerName.HANDLER_NAME_CLIPBOARD_WRITE to ClipboardWriteBridgeHandler(),
            HandlerName.HANDLER_NAME_GET_SYSTEM_FONT_SCALE to GetSystemFontScaleBridgeHandler(),
            HandlerName.HANDLER_NAME_GET_NAV_BAR_HEIGHT to GetNavBarHeightBridgeHandler(),
            HandlerName.HANDLER_NAME_OPEN_CHAT_CONVERSATION to OpenChatConversationBridgeHandler(),
            HandlerName.HANDLER_NAME_CHOOSE_IMAGE to ChooseImageBridgeHandler(),
            HandlerName.HANDLER_NAME_OPEN_WECHAT_MP to OpenWeChatMiniProgramBridgeHandler(),
            HandlerName.HANDLER_NAME_OPEN_WECHAT_MP_READER to OpenWeChatReaderBridgeHandler(),
            HandlerName.HANDLER_NAME_MINOR_MODE to AppMinorModeHandler(),
            HandlerName.HANDLER_NAME_OPEN_FILE to OpenFileBridgeHandler(),
            HandlerName.HANDLER_NAME_DOWNLOAD_FILE to DownloadFileBridgeHandler(),
            HandlerName.HANDLER_NAME_SAVE_IMAGE to SaveImageBridgeHandler(),
            HandlerName.HANDLER_NAME_SET_STATUS_BAR_THEME to StatusBarThemeBridgeHandler(),
            HandlerName.HANDLER_NAME_GET_WATCH_RV_NEXT_TIME to GetNextWatchAdTimeBridgeHandler(),
            HandlerName.HANDLER_NAME_WATCH_LIMIT_ADS to WatchAdsBridgeHandler(),
            HandlerName.HANDLER_NAME_WATCH_LIMIT_GROMORE_ADS to WatchGromoreAdsBridgeHandler(),
            HandlerName.HANDLER_NAME_APP_PAY_ORDER to AppPayOrderBridgeHandler(),
            HandlerName.HANDLER_NAME_MY_QRCODE to MyQrCodeBridgeHandler(),
            HandlerName.HANDLER_NAME_MESSAGE_TRANSPOND to MessageTranspondBridgeHandler(),
        ).forEach { (name, handler) -> BridgeWebView.registerHandler(name, handler) }
    }

    companion object {
        /**
         * Because this is lateinit, reading app or getApp() before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: App

        /**
         * The app property and getApp() read the same instance.
         */
        val app: App
            @JvmName("app") get() = instance

        fun getApp(): App = instance
    }
}
