/*
 * Turns the chat client's load callbacks into one observable result. loadData launches work that
 * hands this requester to ChatClientManager as its listener, and each callback posts a LOADING,
 * success or FAIL result. Exceptions from the launched block go to the callback, which sets FAIL
 * directly.
 */
package com.branelin.idphotos.page.dataload

import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.ClientDataLoadListener

import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling
import com.kunminx.architecture.domain.message.MutableResult

class DataLoadRequester : BaseRequester(), ClientDataLoadListener {
    val loadDataResult: MutableResult<DataResult<Boolean>> = MutableResult()

    fun loadData() {
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                loadDataResult.value = DataResult(DataResultType.FAIL, message)
            }
        }) {
            ChatClientManager.loadData(this@DataLoadRequester)
        }
    }

    override fun onLoading() {
        // postValue can be called from whatever thread the client calls back on.
        loadDataResult.postValue(DataResult(DataResultType.LOADING))
    }

    override fun onLoadCompleted() {
        // Carries true as the loaded data; no result type is passed explicitly.
        loadDataResult.postValue(DataResult(true))
    }

    override fun onLoadFailed(msg: String) {
        loadDataResult.postValue(DataResult(DataResultType.FAIL, msg))
    }

}
