/*
 * Backs a one-to-one chat screen: it holds the chat partner as a UserBean, publishes it through a
 * StateFlow, and routes history loading and every send call to ChatClientManager, using that
 * partner's userId as the conversation owner id. setUser must run first, since
 * getConversationOwnerId throws while no user is set. setUser also registers this object as a
 * friend listener and a private-message listener, and onCleared removes both under the same
 * userId. Between those two calls, friendUpdated keeps the stored user and the flow current.
 */
package cc.branelin.chat.uikit.conversation

import android.content.Context

import androidx.fragment.app.FragmentActivity

import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.FriendListener
import cc.branelin.chat.client.MessageListener
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.QuoteContent
import cc.branelin.chat.client.data.bean.MessageBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.uikit.comm.user.UserDetailsActivity

import com.branelin.base.BaseApplication
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.web.CommWebActivity

import java.io.File

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PrivateConversationRequester: BaseConversationRequester(), FriendListener {

    /**
     * Starts as a DataResult wrapping null, so collectors see an empty result until setUser or
     * friendUpdated supplies a user.
     */
    private val _chatUserResult = MutableStateFlow(DataResult<UserBean>(null))

    private var mUser: UserBean? = null

    val userBean: UserBean? get() = mUser

    val chatUserResult: StateFlow<DataResult<UserBean>> get() = _chatUserResult

    /**
     * A service friend also posts a disabled conversation state with a null second field. Both
     * listeners are keyed by the user's userId, since getConversationOwnerId returns exactly that
     * once mUser is set.
     */
    fun setUser(user: UserBean) {
        mUser = user
        _chatUserResult.value = DataResult(user)
        if (user.isServiceFriend) {
            conversationDisabledResult.postValue(ConversationDisabledBean(true, null))
        }
        ChatClientManager.addFriendListener(user.userId, this)
        ChatClientManager.addPrivateMessageListener(getConversationOwnerId(),this)
    }

    fun toUserDetail(activity: FragmentActivity) {
        mUser?.let { UserDetailsActivity.open(activity, it) }
    }

    /**
     * Any send method called before setUser fails with this exception, because none of them catch
     * it.
     */
    override fun getConversationOwnerId(): Long =
        if (mUser != null) mUser!!.userId else throw RuntimeException("mUser is null")

    override suspend fun getConversationMessages(lastMessageTime: Long?): List<MessageBean<out MessageContent>> {
        // A missing user and a failed fetch both land in the catch, so the caller gets an empty
        // list instead of an exception.
        return try {
            ChatLogUtil.i(TAG, "getConversationMessages lastMessageTime:${lastMessageTime}")
            ChatClientManager.getPrivateMessages(getConversationOwnerId(), lastMessageTime)
        } catch (e: Exception) {
            e.printStackTrace()
            listOf()
        }
    }

    /**
     * Opens the complaint web page built by getAppWebUrl from the partner's id and a type of 2L.
     * It does nothing if no user is set.
     */
    override fun doTipOff(context: Context) {
        mUser?.let {  user ->
            CommWebActivity.open(context,   BaseApplication.mInstance.getAppWebUrl("/complaint",mapOf(
                "id" to user.userId,
                "type" to 2L
            )))
        }

    }

    override fun sendTextMessage(text: String, atUserIds: List<Long>, quote: QuoteContent?): Boolean {
        ChatLogUtil.i(TAG, "sendTextMessage $text")
        return ChatClientManager.sendPrivateTextMessage(getConversationOwnerId(), text, quote)
    }
    override fun sendImageMessage(imagePath: File): Boolean {
        ChatLogUtil.i(TAG, "sendImageMessage ${imagePath}")
        return ChatClientManager.sendPrivateImageMessage(getConversationOwnerId(), imagePath)
    }

    override fun sendVideoMessage(videoPath: File, thumbPath: File): Boolean {
        ChatLogUtil.i(TAG, "sendVideoMessage ${videoPath} ${thumbPath}")
        return ChatClientManager.sendPrivateVideoMessage(getConversationOwnerId(), videoPath, thumbPath)
    }

    override fun sendAudioMessage(file: File, recordTime: Int): Boolean {
        return ChatClientManager.sendPrivateAudioMessage(getConversationOwnerId(), file, recordTime)
    }

    override fun sendFileMessage(fileName: String, file: File, fileSize: Long): Boolean {
        return ChatClientManager.sendPrivateFileMessage(getConversationOwnerId(),file,fileName, fileSize)
    }

    override fun onCleared() {
        super.onCleared()
        // The listeners are removed only if a user was set.
        mUser?.let {
            ChatClientManager.removeFriendListener(it.userId, this)
            ChatClientManager.removePrivateMessageListener(it.userId, this)
        }
    }

    /**
     * Replaces the stored user and re-emits it, so userBean and chatUserResult reflect the latest
     * friend data.
     */
    override fun friendUpdated(friend: UserBean) {
        mUser = friend
        _chatUserResult.value = DataResult(friend)
    }

    override fun friendRemoved(friend: UserBean) {

    }


}
