/*
 * Backs a user-details screen: setUser stores the user, publishes it, registers this object as a
 * friend listener for that user id and loads the friend record. The loaded record and every later
 * friend callback go through refluseUserData, which sets the held user and all relationship flags.
 * The top, do-not-disturb and remark actions each post LOADING, then success or FAIL with a
 * message, into their own DataResult LiveData. The navigation helpers open other screens from the
 * held user. Every action returns quietly until setUser has been called, and onCleared unregisters
 * the listener using the held user's id.
 */
package cc.branelin.chat.uikit.comm.user

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData

import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.FriendListener
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.uikit.comm.addfriend.AddFriendActivity
import cc.branelin.chat.uikit.contact.select.SelectContactActivity
import cc.branelin.chat.uikit.contact.select.SelectContactOptType
import cc.branelin.chat.uikit.conversation.ConversationActivity
import cc.branelin.chat.uikit.data.toConversationBrief

import com.branelin.base.BaseApplication
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling
import com.branelin.web.CommWebActivity

class UserDetailsRequester: BaseRequester(), FriendListener  {

    // 用户数据
     private var mUser: UserBean? = null

    //界面数据
    val userResult = MutableLiveData<UserBean>()
    /**
     * True only when a friend record exists and its unbind flag is not true.
     */
    val isFriendResult = MutableLiveData<Boolean>()
    val isSystemFriendResult = MutableLiveData<Boolean>()
    /**
     * Mirrors isServiceFriend() of the current user, so the screen can turn off message input for
     * such accounts.
     */
    val isInputUnusableResult = MutableLiveData<Boolean>()
    val isOwnerResult = MutableLiveData<Boolean>()
    /**
     * The three DataResult streams go LOADING, then DataResult(true) or FAIL carrying the error
     * message.
     */
    val setTopResult = MutableLiveData<DataResult<Boolean>>()
    val setNotDisturbResult = MutableLiveData<DataResult<Boolean>>()
    val updateRemarkResult = MutableLiveData<DataResult<Boolean>>()

    val user: UserBean?
        get() = mUser

    /**
     * Posting the passed user first lets the screen show it at once; loadFriend may replace it
     * with the stored friend record later.
     */
    fun setUser(user: UserBean){
        ChatLogUtil.i(TAG,"setUser: $user" )
        this.mUser = user
        this.userResult.postValue(user)
        ChatClientManager.addFriendListener(user.userId, this)
        loadFriend(user.userId)
    }

    /**
     * If loading throws, only a toast is shown and no flag LiveData is posted for this load.
     */
    private fun loadFriend(friendId: Long){
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    showToast(message)
                }
            }
        ) {
            val friend = ChatClientManager.getFriend(friendId)
            refluseUserData(friend )
        }
    }

    /**
     * When friend is null, the held user stays and isFriend is false, but the other flags come
     * from the held user. For example, a stranger opened via setUser posts isFriend=false and
     * isOwner=true only if their id equals the owner's. A friend with unbind=true still becomes
     * the held user but gives isFriend=false.
     */
    private fun refluseUserData(friend: UserBean? ){
        ChatLogUtil.i(TAG,"refluseUserData: $friend" )
        var user = friend ?: this.mUser
        val isFriend = friend!=null && friend.unbind != true
        if (friend != null) {
            this.mUser = friend
            this.userResult.postValue(friend)
        }
        isFriendResult.postValue(isFriend)
        isSystemFriendResult.postValue( user?.isSystemFriend()?: false)
        isInputUnusableResult.postValue(user?.isServiceFriend()?: false)
        isOwnerResult.postValue(user?.userId == ChatClientManager.owner?.userId)
    }


    /**
     * 置顶/取消置顶
     */
    fun setTop(isTop: Boolean) {
        // When the requested state already matches the held user, nothing is posted, so observers
        // get no LOADING or result event.
        val user = this.mUser ?: return  // 空安全检查
        if (user.isTop == isTop) return  // 无需更新，直接返回

        setTopResult.postValue(DataResult(DataResultType.LOADING))
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    setTopResult.postValue(DataResult(DataResultType.FAIL, message))
                }
            }
        ) {
            val result = ChatClientManager.setFriendTop(user.userId,isTop)
            // handleResult runs the first lambda on success. On error it runs the second with
            // code, message and data; handleApiError runs there before FAIL is posted.
            handleResult(result,{
                setTopResult.postValue(DataResult(true))
            }){ code, msg,data ->
                handleApiError(code, msg,data)
                setTopResult.postValue(DataResult(DataResultType.FAIL, msg))
            }
        }
    }

    /**
     * 免打扰设置/取消
     */
    fun setNotDisturb(isNotDisturb: Boolean) {
        val user = this.mUser ?: return
        // Same early exits as setTop: no user or an unchanged value posts nothing.
        if (user.isNotDisturb == isNotDisturb) return

        setNotDisturbResult.postValue(DataResult(DataResultType.LOADING))
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    setNotDisturbResult.postValue(DataResult(DataResultType.FAIL, message))
                }
            }
        ) {
            val result = ChatClientManager.setFriendNotDisturb(user.userId,isNotDisturb)
            handleResult(result,{
                setNotDisturbResult.postValue(DataResult(true))
            }){ code, msg,data ->
                handleApiError(code, msg,data)
                setNotDisturbResult.postValue(DataResult(DataResultType.FAIL, msg))
            }
        }
    }

    /**
     * 更新备注
     * @param remark 备注内容
     */
    fun updateRemark(remark: String) {
        val user = this.mUser ?: return
        // The trimmed text is both checked and sent, so leading and trailing spaces never reach
        // the server. An empty remark passes the check.
        val trimmed = remark.trim()

        // 备注长度校验（限制20字以内）
        if (trimmed.length > 20) {
            updateRemarkResult.postValue(DataResult(DataResultType.FAIL, "好友备注不能超过20个字"))
            return
        }

        updateRemarkResult.postValue(DataResult(DataResultType.LOADING))
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    updateRemarkResult.postValue(DataResult(DataResultType.FAIL, message))
                }
            }
        ) {
            val result = ChatClientManager.updateFriendRemark(user.userId,trimmed)
            handleResult(result,{
                updateRemarkResult.postValue(DataResult(true))
            }){ code, msg,data ->
                handleApiError(code, msg,data)
                updateRemarkResult.postValue(DataResult(DataResultType.FAIL, msg))
            }
        }
    }

    fun toCreateGroup(activity: Activity){
        val user = this.mUser
        if (user==null) return
        // The list holds only this user's id and is handed over as an ArrayList copy.
        val userIds = mutableListOf(user.userId)
        ChatLogUtil.i(TAG,"toCreateGroup $userIds")
        SelectContactActivity.open(activity, "发起群聊", SelectContactOptType.CREAT_GROUP,
            ArrayList(userIds), 1000
        )
    }

    fun toAddFriend(context: Context){
        this.mUser?.let {
            AddFriendActivity.open(context,it)
        }
    }

    fun toTipOffUser(activity: BaseActivity){
        this.mUser?.let {
            // The complaint page gets the user id and a type value as query parameters built by
            // getAppWebUrl.
            CommWebActivity.open(activity, BaseApplication.mInstance.getAppWebUrl("/complaint", mapOf(
                "id" to it.userId,
                "type" to 2L
            )))
        }
    }

    fun toSendMessagePage(context: Context){
        val user = this.mUser ?: return
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    showToast(message)
                }
            }
        ) {
            // May return null, in which case a toast is shown and the conversation screen is not
            // opened.
            val conversation = ChatClientManager.ensurePrivateConversation(user.userId)
            if (conversation == null) {
                showToast("无法创建聊天会话，请稍后重试")
                return@launchWithExceptionHandling
            }
            ConversationActivity.open(context, conversation.toConversationBrief())
        }
    }

    /**
     * 删除好友
     */
    fun toDeleteFriend() {
        val user = this.mUser ?: return
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    showToast(message)
                }
            }
        ) {
            val result = ChatClientManager.deleteFriend(user.userId)
            handleResult(result, {
                    // Marks the held copy as unbound rather than clearing it, so later actions
                    // still have a user. Only isFriendResult is refreshed; the other flags keep
                    // their last values.
                    mUser = user.copy(unbind = true)  // 更新内部状态
                    isFriendResult.postValue(false)  // 触发UI刷新
            }) { code, msg ,data ->
                showToast(msg)
                handleApiError(code, msg,data)
            }
        }
    }

    /**
     * 清空与好友的私聊记录
     */
    fun toClearMessages() {
        val user = this.mUser ?: return
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    showToast(message)
                }
            }
        ) {
            // The call returns a plain Boolean, so failure shows a fixed toast, while a thrown
            // exception shows its own message.
            val result = ChatClientManager.clearPrivateMessages(user.userId)
            if (result) {
                showToast("聊天记录已清空")
            } else {
                showToast( "清空聊天记录失败")
            }
        }
    }

    /**
     * Updates pushed for this user go through the same path as the first load.
     */
    override fun friendUpdated(friend: UserBean) {
        refluseUserData(friend )
    }

    /**
     * The removed friend is passed on as is; refluseUserData makes it the held user, so isFriend
     * then depends only on its unbind value.
     */
    override fun friendRemoved(friend: UserBean) {
        refluseUserData(friend )
    }

    override fun onCleared() {
        super.onCleared()
        // Unregisters with the id of the currently held user, which is the id that setUser
        // registered.
        this.mUser?.let {
            ChatClientManager.removeFriendListener(it.userId,this)
        }
    }


}
