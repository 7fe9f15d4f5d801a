/*
 * Set of app-level actions, such as payment, login, account-state screens, web and chat
 * navigation, that the base layer triggers but the host app implements. AppEventHelper forwards
 * calls to the installed implementation. Results come back either through the callback interfaces
 * or as Boolean returns.
 */
package com.branelin.base.config

import android.content.Context
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.user.UserInfo
import com.tencent.mm.opensdk.openapi.IWXAPI

interface AppEvent {

    /**
     * Nullable, so callers must handle a missing WeChat API object.
     */
    val wxApi: IWXAPI?
    fun doAppPay(activity: BaseActivity, data: String, callback: PayCallback?)
    fun doAppLogin(activity: BaseActivity, callback: LoginCallback?)
    fun doBindPhone(activity: BaseActivity, callback: CommCallback?)
    fun toAccountBanned(activity: BaseActivity, callback: CommCallback?)
    fun toAccountDeleted(activity: BaseActivity, deadlineDay: Int, callback: CommCallback?)
    fun doWechatLogin(activity: BaseActivity, callback: LoginCallback?)
    fun doAlipayLogin(activity: BaseActivity, callback: LoginCallback?)
    fun doWechatCashAuth(activity: BaseActivity, callback: CommCallback?)
    fun doAlipayCashAuth(activity: BaseActivity, callback: CommCallback?)
    fun doMokePage(activity: BaseActivity) : Boolean
    fun doAppCheckUpdate(activity: BaseActivity, isBack: Boolean) : Boolean
    fun openMiniProgram(context: Context, mpName: String, mpPath: String?): Boolean
    fun doLogout(activity: BaseActivity): Boolean
    fun openWeb(context: Context, url: String): Boolean
    fun openMyQrCode(context: Context): Boolean
    fun prepareRewardAds(context: Context): Boolean
    fun isPrivacyAgreened(): Boolean
    fun setMinorMode(context: Context, mode: Int): Boolean
    /**
     * These defaults (targetType 0 and a null callback) also apply to calls made through
     * AppEventHelper. An override inherits the defaults of the interface method and cannot
     * redeclare them.
     */
    fun doMessageTranspond(
        context: Context,
        contentType: Int,
        content: String,
        targetType: Int = 0,
        callback: CommCallback? = null
    ): Boolean

    fun openChatConversation(
        context: Context,
        chatType: Int,
        busId: Long,
        callback: CommCallback?
    )

    fun updateUserInfo(userInfo: UserInfo): Boolean

}
