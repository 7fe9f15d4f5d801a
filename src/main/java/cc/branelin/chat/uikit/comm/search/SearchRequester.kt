/*
 * Looks up a user with ChatClientManager.findUser and reports the progress through usersResult.
 * Each call first posts LOADING, then posts a list on success or FAIL with a message when the API
 * fails or the block throws. All updates use postValue, which hands values to observers on the
 * main thread, so the block may run on any thread.
 */
package cc.branelin.chat.uikit.comm.search

import androidx.lifecycle.MutableLiveData
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.ext.toUserBean
import cc.branelin.chat.client.repository.handleResult
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling

/**
 * 搜索请求 Requester
 */
class SearchRequester : BaseRequester() {
    val usersResult = MutableLiveData<DataResult<List<UserBean>>>()
    /**
     * Holds at most one user, since findUser yields a single user or null, and it is cleared
     * before each successful result is posted.
     */
    private val users = ArrayList<UserBean>()

    /**
     * 执行搜索
     */
    fun doSearch(queryText: String) {
        // If a newer value is posted before the main thread picks this one up, observers receive
        // only the latest.
        usersResult.postValue(DataResult(DataResultType.LOADING))
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                // The exception's message becomes the FAIL text, which the fragment shows or
                // replaces with its default when blank.
                usersResult.postValue(DataResult(DataResultType.FAIL, message))
            }
        }) {
            // The query is sent exactly as received; only the click path trims it.
            val response = ChatClientManager.findUser(queryText)

            response.handleResult(
                onSuccess = { userInfo ->
                    if (userInfo == null) {
                        // A null user means no match, so an empty list is posted instead of a
                        // failure.
                        users.clear()
                        usersResult.postValue(DataResult(emptyList()))
                    } else {
                        users.clear()
                        users.add(userInfo.toUserBean())
                        usersResult.postValue(DataResult(users))
                    }
                },
                onFailure = { code, message, payload ->
                    usersResult.postValue(DataResult(DataResultType.FAIL, message))
                    handleApiError(code, message, payload)
                }
            )
        }
    }
}
