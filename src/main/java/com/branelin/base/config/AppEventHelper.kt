/*
 * Singleton proxy that implements AppEvent by passing each call, unchanged, to an implementation
 * registered through init. It keeps no state beyond that reference. Each method and the wxApi
 * getter look the reference up at call time, so any call before init throws IllegalStateException,
 * and a later init redirects all calls that follow.
 */
package com.branelin.base.config

import android.content.Context
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.user.UserInfo
import com.tencent.mm.opensdk.openapi.IWXAPI

object AppEventHelper : AppEvent {

    /**
     * Null until init runs, and the only state this object holds.
     */
    private var mAppEvent: AppEvent? = null

    /**
     * Shared guard used by each forwarding member. The message names this helper, so an early call
     * is easy to trace.
     */
    private fun requireImpl(): AppEvent {
        return mAppEvent ?: throw IllegalStateException("AppEventHelper is not initialized.")
    }

    /**
     * Repeat calls are not checked, so the last implementation registered wins.
     */
    fun init(appEvent: AppEvent) {
        mAppEvent = appEvent
    }

    override fun doAppPay(activity: BaseActivity, data: String, callback: PayCallback?) {
        requireImpl().doAppPay(activity, data, callback)
    }

    /**
     * BaseRequester.toLogin calls this with a null callback, so the login result is not reported
     * back there.
     */
    override fun doAppLogin(activity: BaseActivity, callback: LoginCallback?) {
        requireImpl().doAppLogin(activity, callback)
    }

    override fun doBindPhone(activity: BaseActivity, callback: CommCallback?) {
        requireImpl().doBindPhone(activity, callback)
    }

    override fun toAccountBanned(activity: BaseActivity, callback: CommCallback?) {
        requireImpl().toAccountBanned(activity, callback)
    }

    /**
     * deadlineDay arrives already parsed, and BaseRequester passes 0 when the server data was
     * missing or not a number.
     */
    override fun toAccountDeleted(activity: BaseActivity, deadlineDay: Int, callback: CommCallback?) {
        requireImpl().toAccountDeleted(activity, deadlineDay, callback)
    }

    override fun doWechatLogin(activity: BaseActivity, callback: LoginCallback?) {
        requireImpl().doWechatLogin(activity, callback)
    }

    override fun doAlipayLogin(activity: BaseActivity, callback: LoginCallback?) {
        requireImpl().doAlipayLogin(activity, callback)
    }

    override fun doWechatCashAuth(activity: BaseActivity, callback: CommCallback?) {
        requireImpl().doWechatCashAuth(activity, callback)
    }

    override fun doAlipayCashAuth(activity: BaseActivity, callback: CommCallback?) {
        requireImpl().doAlipayCashAuth(activity, callback)
    }

    override fun doMokePage(activity: BaseActivity): Boolean {
        return requireImpl().doMokePage(activity)
    }

    override fun doAppCheckUpdate(activity: BaseActivity, isBack: Boolean): Boolean {
        return requireImpl().doAppCheckUpdate(activity, isBack)
    }

    override fun openMiniProgram(context: Context, mpName: String, mpPath: String?): Boolean {
        return requireImpl().openMiniProgram(context, mpName, mpPath)
    }

    override fun doLogout(activity: BaseActivity): Boolean {
        return requireImpl().doLogout(activity)
    }

    override fun openWeb(context: Context, url: String): Boolean {
        return requireImpl().openWeb(context, url)
    }

    override fun openMyQrCode(context: Context): Boolean {
        return requireImpl().openMyQrCode(context)
    }

    override fun isPrivacyAgreened(): Boolean {
        return requireImpl().isPrivacyAgreened()
    }

    override fun prepareRewardAds(context: Context): Boolean {
        return requireImpl().prepareRewardAds(context)
    }

    override fun setMinorMode(context: Context, mode: Int): Boolean {
        return requireImpl().setMinorMode(context, mode)
    }

    /**
     * Declared without defaults, yet callers on AppEventHelper may still omit targetType and
     * callback, because the interface defaults carry over.
     */
    override fun doMessageTranspond(
        context: Context,
        contentType: Int,
        content: String,
        targetType: Int,
        callback: CommCallback?
    ): Boolean {
        return requireImpl().doMessageTranspond(context, contentType, content, targetType, callback)
    }

    override fun openChatConversation(
        context: Context,
        chatType: Int,
        busId: Long,
        callback: CommCallback?
    ) {
        requireImpl().openChatConversation(context, chatType, busId, callback)
    }

    override fun updateUserInfo(userInfo: UserInfo): Boolean {
        return requireImpl().updateUserInfo(userInfo)
    }
    /**
     * Evaluated on each read rather than cached, so it reflects whatever the current
     * implementation returns, including null.
     */
    override val wxApi: IWXAPI?
        get() = requireImpl().wxApi
}
