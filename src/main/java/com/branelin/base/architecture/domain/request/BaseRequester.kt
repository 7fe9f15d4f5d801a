/*
 * Base class for request view models that also observe a lifecycle. It remembers the owner on
 * creation and routes server error codes to the login, phone-binding, banned or deleted-account
 * screens through AppEventHelper. It also reports login state from AppKVBaseConfig. Every
 * navigation helper goes through the current top activity, so they act only while some activity is
 * in front.
 */
package com.branelin.base.architecture.domain.request

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import cc.branelin.chat.client.repository.ApiError
import com.blankj.utilcode.util.ActivityUtils
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.config.AppEventHelper
import com.branelin.base.config.AppKVBaseConfig
import com.branelin.base.utils.ToastHelper

open class BaseRequester : ViewModel(), DefaultLifecycleObserver {
    @JvmField
    val TAG: String = this.javaClass.simpleName

    fun getTAG(): String = TAG
    /**
     * Set only in onCreate, so it stays null until this object is added as an observer and the
     * owner reaches the created state.
     */
    protected var mOwner: LifecycleOwner? = null

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        this.mOwner = owner
    }

    override fun onStop(owner: LifecycleOwner) {
        cancelRequester()
    }

    fun cancelRequester() {
    }

    fun showToast(msg: String) {
        ToastHelper.showLongToast(msg)
    }

    /**
     * Codes other than the four handled ones fall through with no action. For ACCOUNT_DELETED,
     * data carries the deadline as a number: "7" gives 7, while null or "abc" gives 0.
     */
    fun handleApiError(code: Int, msg: String?, data: String?) {
        when (code) {
            ApiError.TOKEN_INVALID -> toLogin()
            ApiError.ACCOUNT_BANNED -> toAccountBanned()
            ApiError.ACCOUNT_DELETED -> {
                var deadlineDay = 0
                try {
                    deadlineDay = data?.toIntOrNull() ?: 0
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                toAccountDeleted(deadlineDay)
            }
            ApiError.NO_BIND_PHONE->{
                toBindPhone()
            }
        }
    }

    protected fun toLogin() {
        // Does nothing when no activity is on top, and the same holds for the other to* helpers.
        ActivityUtils.getTopActivity()?.run {
            AppEventHelper.doAppLogin(this as BaseActivity, null)
        }
    }

    protected fun toBindPhone() {
        ActivityUtils.getTopActivity()?.run {
            AppEventHelper.doBindPhone(this as BaseActivity, null)
        }
    }

    protected fun toAccountBanned() {
        ActivityUtils.getTopActivity()?.run {
            AppEventHelper.toAccountBanned(this as BaseActivity, null)
        }
    }

    protected fun toAccountDeleted(deadlineDay: Int) {
        ActivityUtils.getTopActivity()?.run {
            AppEventHelper.toAccountDeleted(this as BaseActivity, deadlineDay, null)
        }
    }

    protected fun isUserLogined() :Boolean{
        // Needs both a stored token and stored user info, so a token alone counts as logged out.
        return AppKVBaseConfig.getUserToken() != null && AppKVBaseConfig.getUserInfo() != null
    }
}
