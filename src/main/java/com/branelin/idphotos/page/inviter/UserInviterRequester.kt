/*
 * Drives a two-step inviter binding: the first doBind validates the stored code and looks the
 * inviter up, publishing the found user on bindInviterResult, and a later doBind with the same
 * code asks the repository to bind it. setInviterCode must run before doBind, and changing the
 * code drops the cached inviter so the lookup repeats. A short code, a null payload, an API
 * failure or a thrown exception each post a FAIL DataResult on bindResultResult, while a
 * successful bind posts a DataResult built from an empty string.
 */
package com.branelin.idphotos.page.inviter

import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.repository.handleResult
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling
import com.branelin.comm.LogUtil
import com.branelin.idphotos.ext.toUserBean
import com.branelin.idphotos.repository.IAppRemoteRepository
import com.branelin.idphotos.repository.impl.AppRemoteRepository
import com.kunminx.architecture.domain.message.MutableResult

class UserInviterRequester : BaseRequester() {
    /**
     * Resolved lazily, so the shared repository instance is first touched on the first network
     * call.
     */
    private val mAppRemoteRepository: IAppRemoteRepository by lazy { AppRemoteRepository.INSTANCE }

    val bindResultResult = MutableResult<DataResult<String>>()
    val bindInviterResult = MutableResult<UserBean>()
    private var mInviterCode: String? = null
    private var inviterInfo: UserBean? = null


    init {
        LogUtil.i(TAG, "UserInviterRequester init" + this)
    }

    fun setInviterCode(inviterCode: String) {
        // Only a different code clears the cache: after "ABC123" is looked up, setting "ABC123"
        // again keeps inviterInfo and the next doBind binds, while setting "XYZ789" forces a new
        // lookup.
        if (inviterCode != mInviterCode) inviterInfo = null
        mInviterCode = inviterCode
    }

    /**
     * The first call looks up the inviter; once it is known, the next call binds it.
     */
    fun doBind() {
        LogUtil.i(TAG, "UserInviterRequester doBind "+ this)
        val inviterCode = mInviterCode
        // Null, blank or under-six-character codes fail before any request, so "12345" is rejected
        // and "123456" passes.
        if (inviterCode.isNullOrBlank() || inviterCode.length < 6) {
            bindResultResult.postValue(DataResult(DataResultType.FAIL, "请输入完整的邀请码"))
            return
        }
        // inviterInfo is set only by a successful lookup and cleared when the code changes, so
        // later calls with the same code bind.
        if (inviterInfo == null) {
            findInviter(inviterCode)
            return
        }
        bindingInviter(inviterCode)
    }


    private fun findInviter(inviterCode: String) {
            // An exception thrown inside the block reaches the callback, which reports it as a
            // FAIL result instead of leaving the page waiting.
            launchWithExceptionHandling(
                exceptionCallback = object : ExceptionHandlerCallback {
                    override fun onException(message: String) {
                        bindResultResult.postValue(DataResult(DataResultType.FAIL, message))
                    }
                }
            ) {
                val findByInviterResult = mAppRemoteRepository.findByInviterCode(inviterCode)
                handleResult(
                    findByInviterResult,
                    success = {
                        if (it == null) {
                            bindResultResult.postValue(DataResult(DataResultType.FAIL, "邀请人信息未返回"))
                            return@handleResult
                        }
                        val userBean = it.toUserBean()
                        inviterInfo = userBean
                        bindInviterResult.postValue(userBean)
                    },
                    failure = { code, message ,detail ->
                        bindResultResult.postValue(DataResult(DataResultType.FAIL, message))
                        handleApiError(code, message, detail)
                    }
                )
            }
    }

    private fun bindingInviter(inviterCode: String) {
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    bindResultResult.postValue(DataResult(DataResultType.FAIL, message))
                }
            }
        ) {
            val invitationCode = mAppRemoteRepository.bindingInviter(inviterCode)
            handleResult(
                invitationCode,
                success = {
                    if (it == null) {
                        bindResultResult.postValue(DataResult(DataResultType.FAIL, "邀请人信息未返回"))
                        return@handleResult
                    }
                    bindResultResult.postValue(DataResult(""))
                },
                failure = { code, message, detail ->
                    bindResultResult.postValue(DataResult(DataResultType.FAIL, message))
                    handleApiError(code, message, detail)
                }
            )
        }
    }
}
