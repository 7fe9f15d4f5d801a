/*
 * Bridges the app's WeChat and Alipay login helpers to an observable result. It passes itself as
 * the LoginCallback. The callbacks post either a success DataResult carrying the UserInfo or a
 * FAIL result with the message to loginResult, which LoginFragment observes.
 */
package com.branelin.idphotos.page.login

import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.config.AppEventHelper
import com.branelin.base.config.LoginCallback
import com.branelin.base.user.UserInfo
import com.kunminx.architecture.domain.message.MutableResult

class LoginRequester : BaseRequester(), LoginCallback {
    val loginResult: MutableResult<DataResult<UserInfo>> = MutableResult()

    fun wechatLogin(context: BaseActivity) {
        AppEventHelper.doWechatLogin(context,this)
    }

    fun alipayLogin(context: BaseActivity) {
        AppEventHelper.doAlipayLogin(context,this)
    }

    override fun onSuccess(userToken: String, userInfo: UserInfo) {
        // Only userInfo is posted; userToken is not kept here.
        loginResult.postValue(DataResult(userInfo))
    }

    override fun onFail(msg: String?) {
        // msg may be null, and it is posted as given.
        loginResult.postValue(DataResult(DataResultType.FAIL, msg))
    }
}
