/*
 * Keeps the phone number chosen in the first step and performs the bind call with the code entered
 * in the second. setBindPhoneNumber stores and publishes the number and must come before
 * bindMobile. bindMobile fails at once without a stored number. Otherwise it calls the remote
 * repository and posts SUCCESS with the number or FAIL with a message. It also notifies App's
 * optional bindPhoneCallback.
 */
package com.branelin.idphotos.page.bindphone

import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.utils.ChatLogUtil
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling
import com.branelin.idphotos.App
import com.branelin.idphotos.repository.IAppRemoteRepository
import com.branelin.idphotos.repository.impl.AppRemoteRepository
import com.kunminx.architecture.domain.message.MutableResult

class BindPhoneRequester : BaseRequester() {
    /**
     * Lazy, so the repository singleton is first looked up when bindMobile runs.
     */
    private val mAppRemoteRepository: IAppRemoteRepository by lazy {
        AppRemoteRepository.INSTANCE
    }

    val bindPhoneNumberResult = MutableResult<String>()
    fun setBindPhoneNumber(phoneNumber: String) {
        // The number is stored before publishing, so an observer reacting to the value already
        // finds phoneNumber set.
        this.phoneNumber = phoneNumber
        bindPhoneNumberResult.setValue(phoneNumber)
    }

    var phoneNumber: String? = null
    val bindPhoneResult = MutableResult<DataResult<String>>()
    fun bindMobile(code: String) {
        if (phoneNumber == null) {
            // This fails without any network call when the first step never stored a number.
            bindPhoneResult.postValue(DataResult(DataResultType.FAIL, "没有手机号码"))
            return
        }
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                // Any exception inside the launched block ends as a FAIL result, so the activity
                // still dismisses its loading dialog.
                bindPhoneResult.postValue(DataResult(DataResultType.FAIL, message))

            }
        }) {
            val response = mAppRemoteRepository.bindMobile(code, phoneNumber!!)
            handleResult(response, { result ->
                ChatLogUtil.i(getTAG(), "bindMobile: $result")
                App.app.bindPhoneCallback?.onSuccess(true)
                // The posted result carries the stored number, which the activity saves through
                // AppRequester.setBindPhone.
                bindPhoneResult.postValue(DataResult(phoneNumber))
            }, { code, message, data ->
                bindPhoneResult.postValue(DataResult(DataResultType.FAIL, message))
                App.app.bindPhoneCallback?.onFail(message)
                // After posting the failure and notifying the callback, the error code, message
                // and data also go to handleApiError.
                handleApiError(code, message, data)
            })

        }

    }

}
