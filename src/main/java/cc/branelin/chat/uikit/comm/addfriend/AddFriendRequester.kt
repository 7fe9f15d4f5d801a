/*
 * Sends a friend request to one chosen user and reports the outcome through LiveData. setUser must
 * come first: it stores the target, prefills the reason and notes, and makes a new client request
 * id. toAddFriend then posts LOADING, calls ChatClientManager.addFriend in a launched block, and
 * posts success, failure or an insufficient-energy flag.
 */
package cc.branelin.chat.uikit.comm.addfriend

import androidx.lifecycle.MutableLiveData
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.repository.handleResult
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling
import java.util.UUID

//发送好友请求的领域层
class AddFriendRequester : BaseRequester() {

    //申请好友结果
    val addFriendResult = MutableLiveData<DataResult<Boolean>>()

    //申请理由
    val applyReasonResult = MutableLiveData<String>()

    //好友备注
    val friendNotesResult = MutableLiveData<String>()

    //代币不足结果通知
    val insufficientEnergyResult = MutableLiveData<Boolean>()

    private var mUser: UserBean? = null

    /**
     * Sent with each add request. It is kept across failed attempts and replaced on setUser and
     * after a success.
     */
    internal var clientRequestId = UUID.randomUUID().toString()

    fun setUser(user: UserBean) {
        mUser = user
        clientRequestId = UUID.randomUUID().toString()

        // The reason is prefilled only when ChatClientManager.owner is non-null; otherwise it
        // keeps its earlier value.
        ChatClientManager.owner?.let {
            applyReasonResult.value = "我是${it.nickName}"
        }
        // Notes default to the target's nickname, or to empty when there is none.
        friendNotesResult.value = user.nickName ?: ""

    }

    fun toAddFriend(friendNotes: String, applyReason: String) {
        // Without an earlier setUser call this does nothing, not even LOADING.
        mUser?.let { user ->
            addFriendResult.postValue(DataResult(DataResultType.LOADING))
            launchWithExceptionHandling(
                exceptionCallback = object : ExceptionHandlerCallback {
                    override fun onException(message: String) {
                        // An exception thrown in the block ends as a FAIL result carrying its
                        // message.
                        addFriendResult.postValue(DataResult(DataResultType.FAIL, message))
                    }
                }
            ) {
                ChatClientManager.addFriend(
                    user.userId,
                    friendNotes.trim(),
                    applyReason.trim(),
                    clientRequestId
                ).handleResult({
                    clientRequestId = UUID.randomUUID().toString()

                    addFriendResult.postValue(DataResult(true))
                }) { code, msg, data ->
                    if (code == ApiError.ENERGY_INSUFFICIENT) {
                        insufficientEnergyResult.postValue(true)
                    } else {
                        addFriendResult.postValue(DataResult(DataResultType.FAIL, msg))
                    }
                    // Every API error is also passed to handleApiError after the result is posted.
                    handleApiError(code, msg, data)
                }
            }
        }
    }
}
