/*
 * Implements the base module's AppEvent with this app's screens and helpers. Login, payment, cash
 * auth and phone binding finish on another screen, so each stores its callback in App's fields
 * before opening that screen, and the result is delivered from there. Account-state dialogs,
 * logout, user updates and chat opening go through the application-scope AppRequester. A login
 * requested by a page is also remembered in appLoginCaller, so a later third-party login started
 * from the login screen can still answer that page once.
 */
package com.branelin.idphotos

import android.content.Context
import cc.branelin.chat.uikit.contact.transpond.MessageTranspondActivity
import cc.branelin.chat.uikit.contact.transpond.bean.TranspondContent
import cc.branelin.chat.uikit.zxing.UserQRCodeActivity
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.config.AppEvent
import com.branelin.base.config.CommCallback
import com.branelin.base.config.LoginCallback
import com.branelin.base.config.PayCallback
import com.branelin.base.user.UserInfo
import com.branelin.base.view.CustomConfirmDialog
import com.branelin.idphotos.config.AppKVConfig
import com.branelin.idphotos.config.AppKVConstants
import com.branelin.idphotos.page.AppRequester
import com.branelin.idphotos.page.bindphone.BindPhoneActivity
import com.branelin.idphotos.page.login.LoginActivity
import com.branelin.idphotos.update.AppUpgradeHelper
import com.branelin.idphotos.utils.AuthHelper
import com.branelin.idphotos.utils.PayHelper
import com.branelin.idphotos.utils.WeChatMiniProgramUtil
import com.branelin.idphotos.utils.wechat.WeChatManager
import com.branelin.web.CommWebActivity
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.kunminx.architecture.ui.scope.ViewModelScope

/**
 * The app's answers to what the base module and the web pages ask for: login, payment, phone binding,
 * account states and navigation.
 */
class AppEventImpl(private val app: App) : AppEvent {
    /**
     * Looked up on each access rather than held in a field.
     */
    private val appRequester: AppRequester
        get() = ViewModelScope().getApplicationScopeViewModel(AppRequester::class.java)

    override val wxApi: IWXAPI?
        get() = WeChatManager.getWxApi()

    override fun doAppPay(activity: BaseActivity, data: String, callback: PayCallback?) {
        // Stored before payment starts so the outcome can find it; a second payment replaces the
        // first callback.
        app.payCallback = callback
        PayHelper.startPay(activity, data)
    }

    /** Whoever asked for the login through doAppLogin (a page's `login`), waiting for the login screen's outcome. */
    private var appLoginCaller: LoginCallback? = null

    override fun doAppLogin(activity: BaseActivity, callback: LoginCallback?) {
        // The caller is kept twice: in App for the login screen's own result, and in
        // appLoginCaller for alsoAnsweringAppLoginCaller.
        app.loginCallback = callback
        appLoginCaller = callback
        LoginActivity.open(activity)
    }

    override fun doBindPhone(activity: BaseActivity, callback: CommCallback?) {
        app.bindPhoneCallback = callback
        BindPhoneActivity.open(activity, false)
    }

    /** A banned account is signed out once the user has read why. */
    override fun toAccountBanned(activity: BaseActivity, callback: CommCallback?) {
        // The dialog can't be cancelled, so its only exit is confirm, which signs out before
        // reporting success.
        CustomConfirmDialog(activity)
            .setTitle("账号已被封禁")
            .setContent("您的账号因违反平台规则已被封禁，如有疑问请联系客服。")
            .setCancelable(false)
            .setConfirmButton("我知道了", object : CustomConfirmDialog.OnConfirmListener {
                override fun onConfirm(input: String?) {
                    doLogout(activity)
                    callback?.onSuccess(true)
                }
            })
            .show()
    }

    /** A deleted account can be recovered within deadlineDay days; declining signs out. */
    override fun toAccountDeleted(activity: BaseActivity, deadlineDay: Int, callback: CommCallback?) {
        // For example, deadlineDay 15 puts 15 into the text. Confirm asks the requester to recover
        // the account and reports success; cancel signs out and fails with "cancelled".
        CustomConfirmDialog(activity)
            .setTitle("账号已注销")
            .setContent("您的账号已申请注销，${deadlineDay}天内可恢复。是否恢复账号？")
            .setCancelable(false)
            .setConfirmButton("恢复账号", object : CustomConfirmDialog.OnConfirmListener {
                override fun onConfirm(input: String?) {
                    appRequester.recoverUser()
                    callback?.onSuccess(true)
                }
            })
            .setCancelButton("退出登录", object : CustomConfirmDialog.OnCancelListener {
                override fun onCancel() {
                    doLogout(activity)
                    callback?.onFail("cancelled")
                }
            })
            .show()
    }

    override fun doWechatLogin(activity: BaseActivity, callback: LoginCallback?) {
        // The wrapped callback is stored in App, where the auth result is delivered.
        app.loginCallback = alsoAnsweringAppLoginCaller(callback)
        AuthHelper.toWechatLoginAuth(activity)
    }

    override fun doAlipayLogin(activity: BaseActivity, callback: LoginCallback?) {
        app.loginCallback = alsoAnsweringAppLoginCaller(callback)
        // Here the same wrapped callback is also handed to AuthHelper.
        AuthHelper.toAlipayLoginAuth(activity, app.loginCallback)
    }

    /** The login screen's [callback], then the waiting doAppLogin caller, which hears the first outcome only. */
    private fun alsoAnsweringAppLoginCaller(callback: LoginCallback?): LoginCallback? {
        // When no page is waiting, the callback is returned unchanged.
        val caller = appLoginCaller ?: return callback
        // Returns the waiting caller only while it is still the one captured here, and clears it,
        // so after one outcome, or after a new doAppLogin replaces it, this gives null. For
        // example, if a failed attempt is followed by a successful one, the page hears only the
        // failure.
        fun waiting() = appLoginCaller?.takeIf { it === caller }?.also { appLoginCaller = null }
        return object : LoginCallback {
            override fun onSuccess(userToken: String, userInfo: UserInfo) {
                // The login screen's callback is answered first, then the waiting page.
                callback?.onSuccess(userToken, userInfo)
                waiting()?.onSuccess(userToken, userInfo)
            }

            override fun onFail(msg: String?) {
                callback?.onFail(msg)
                waiting()?.onFail(msg)
            }
        }
    }

    override fun doWechatCashAuth(activity: BaseActivity, callback: CommCallback?) {
        app.cashAuthCallback = callback
        AuthHelper.toWechatCashAuth(activity)
    }

    override fun doAlipayCashAuth(activity: BaseActivity, callback: CommCallback?) {
        app.cashAuthCallback = callback
        AuthHelper.toAlipayCashAuth(activity, callback)
    }

    /** No Mogu page ships with this app. */
    override fun doMokePage(activity: BaseActivity): Boolean = false

    /**
     * Always reports true; AppUpgradeHelper does the actual check.
     */
    override fun doAppCheckUpdate(activity: BaseActivity, isBack: Boolean): Boolean {
        AppUpgradeHelper.checkAppUpgrade(activity, isBack)
        return true
    }

    override fun openMiniProgram(context: Context, mpName: String, mpPath: String?): Boolean =
        WeChatMiniProgramUtil.openMiniProgram(context, context.getString(R.string.wechat_app_id), mpName, mpPath)

    /**
     * The stored user is cleared before the requester hears of the logout, and then the login
     * screen opens.
     */
    override fun doLogout(activity: BaseActivity): Boolean {
        AuthHelper.clearUserInfo()
        appRequester.logout()
        LoginActivity.open(activity)
        return true
    }

    override fun openWeb(context: Context, url: String): Boolean {
        CommWebActivity.open(context, url)
        return true
    }

    override fun openMyQrCode(context: Context): Boolean {
        UserQRCodeActivity.open(context)
        return true
    }

    /** Reward ads need the privacy consent and minor mode off. */
    override fun prepareRewardAds(context: Context): Boolean =
        isPrivacyAgreened() && AppKVConfig.appMinorMode != AppKVConstants.APP_MINOR_MODE

    override fun isPrivacyAgreened(): Boolean = AppKVConfig.isPrivacyAgreened()

    override fun setMinorMode(context: Context, mode: Int): Boolean {
        // Any value is stored as given; prepareRewardAds compares it only with APP_MINOR_MODE.
        AppKVConfig.appMinorMode = mode
        return true
    }

    /** A forward the user backs out of fails with "cancelled". */
    override fun doMessageTranspond(
        context: Context,
        contentType: Int,
        content: String,
        targetType: Int,
        callback: CommCallback?
    ): Boolean {
        // Returns true as soon as the screen is asked to open, before any outcome arrives.
        MessageTranspondActivity.open(context, TranspondContent(contentType, content), targetType) { sent ->
            if (sent) callback?.onSuccess(true) else callback?.onFail("cancelled")
        }
        return true
    }

    override fun openChatConversation(context: Context, chatType: Int, busId: Long, callback: CommCallback?) {
        appRequester.openChatConversation(context, chatType, busId, callback)
    }

    override fun updateUserInfo(userInfo: UserInfo): Boolean {
        appRequester.updateUser(userInfo)
        return true
    }
}
