/*
 * Keeps a full local copy of the conversation list, merges both full reloads and single-item
 * listener callbacks into it, and publishes a freshly sorted snapshot with a scroll flag for the
 * UI. The list is ordered with pinned conversations first and then by newest updatedTime. Pin
 * toggles report through setTopResult as LOADING, then success or FAIL. Hide and delete only
 * surface errors as a toast and post nothing to the list themselves. The requester registers as a
 * conversation listener when it is created and unregisters in onCleared.
 */
package cc.branelin.chat.uikit.converations

import androidx.lifecycle.MutableLiveData
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.ConversationListener
import cc.branelin.chat.client.data.ConversationType
import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.utils.ChatLogUtil
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling
import com.kunminx.architecture.domain.message.MutableResult

class ChatConversationListRequester : BaseRequester(), ConversationListener {

    /**
     * The Boolean in the Pair tells the observer whether to auto-scroll. The list is always a new
     * sorted copy, so observers never hold the internal list.
     */
    val conversationResult = MutableResult<DataResult<Pair<Boolean, List<ConversationBean>>>>()
    val setTopResult = MutableLiveData<DataResult<Boolean>>()

    /**
     * 会话列表可能走的是增量更新，uikit 侧自己持有一份完整列表，避免列表顺序和内容只剩最近变化的几项。
     */
    private val conversations = mutableListOf<ConversationBean>()
    /**
     * Pinned items sort ahead of unpinned ones regardless of time. For example, a pinned item at
     * time 5 comes before an unpinned item at time 9.
     */
    private val conversationComparator = compareByDescending<ConversationBean> { it.isTop() }
        .thenByDescending { it.updatedTime }
    /**
     * When true, a changed order does not request a scroll, but a brand-new item from
     * conversationUpdated still does. initLoad resets it to false.
     */
    var skipAutoScrollOnce: Boolean = false

    /**
     * Registering here means callbacks can arrive before initLoad, and they are merged into the
     * same list.
     */
    init {
        ChatClientManager.addConversationListener(this)
    }

    fun initLoad() {
        skipAutoScrollOnce = false
        requestChatList()
        ChatClientManager.notifyNewFriendApplyCount()
    }

    fun onPageStart() {
        ChatLogUtil.i(TAG, "onPageStart conversations:${conversations.size}")
        // With an empty list nothing is posted, so the observer keeps whatever it last received.
        if (conversations.isEmpty()) return
        // Re-posts the current list with no scroll, so returning to the page does not make it
        // jump.
        conversationResult.postValue(DataResult(Pair(false, conversations.sortedWith(conversationComparator).toMutableList())))
    }

    private fun requestChatList() {
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    conversationResult.setValue(DataResult(type = DataResultType.FAIL, message = message))
                }
            }) {
            val chats = ChatClientManager.loadConversations()
            // The previous order is captured before the list is replaced, so the comparison below
            // has something to compare against.
            val old = conversations.sortedWith(conversationComparator)
            conversations.clear()
            conversations.addAll(chats)
            val sorted = conversations.sortedWith(conversationComparator)
            // A reload whose sorted result equals the previous one element by element gives false.
            // A reordered or changed result gives true unless skipAutoScrollOnce is set.
            val shouldScroll = (skipAutoScrollOnce || old == sorted).not()
            conversationResult.postValue(DataResult(Pair(shouldScroll, sorted.toMutableList())))
        }
    }

    override fun conversationUpdated(conversation: ConversationBean) {
        // Conversations are matched by id. An unknown id is appended and always requests a scroll.
        val index = conversations.indexOfFirst { it.id == conversation.id }
        val isNewItem = index == -1
        val old = conversations.sortedWith(conversationComparator)
        if (isNewItem) {
            conversations.add(conversation)
        } else {
            conversations[index] = conversation
        }
        val sorted = conversations.sortedWith(conversationComparator)
        // Example: an existing item gets a newer updatedTime and moves to the top, so old differs
        // from sorted and a scroll is requested unless the skip flag is set.
        val shouldScroll = isNewItem || (skipAutoScrollOnce || old == sorted).not()
        conversationResult.postValue(DataResult(Pair(shouldScroll, sorted.toMutableList())))
    }

    /**
     * Removes only the first matching id and posts the list without scrolling. An unknown id posts
     * nothing.
     */
    override fun conversationRemoved(conversation: ConversationBean) {
        val iterator = conversations.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == conversation.id) {
                iterator.remove()
                conversationResult.postValue(DataResult(Pair(false, conversations.sortedWith(conversationComparator).toMutableList())))
                return
            }
        }
    }

    fun hideConversation(conversationBean: ConversationBean) {
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    showToast(message)
                }
            }) {
            ChatClientManager.hideConversation(conversationBean.id,true)
        }
    }

    fun deleteConversation(conversationBean: ConversationBean) {
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    showToast(message)
                }
            }) {
            ChatClientManager.deleteConversation(conversationBean.id)
        }
    }

    fun setConversationTop(conversationBean: ConversationBean) {
        // Requests the opposite of the conversation's current pin state. Types other than SINGLE
        // and GROUP are ignored, and no result is posted for them.
        when (conversationBean.conversationType) {
            ConversationType.SINGLE -> {
                setUserTop(conversationBean.user, !conversationBean.isTop())
            }
            ConversationType.GROUP -> {
                setGroupTop(conversationBean.group, !conversationBean.isTop())
            }
            else -> Unit
        }
    }

    private fun setUserTop(user: UserBean?, isTop: Boolean) {
        val bean = user ?: return
        // The check uses the user's own isTop flag, so no request and no LOADING are posted when
        // it already matches the target.
        if (bean.isTop == isTop) return
        // LOADING is posted before the coroutine starts so the UI can show progress straight away.
        setTopResult.postValue(DataResult(type = DataResultType.LOADING))
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    setTopResult.postValue(DataResult(type = DataResultType.FAIL, message = message))
                }
            }) {
            val result = ChatClientManager.setFriendTop(bean.userId, isTop)
            // API failures go through handleApiError first and then post FAIL with the same
            // message. Thrown exceptions post FAIL through the callback above.
            handleResult(
                result,
                success = {
                    setTopResult.postValue(DataResult(true))
                },
                failure = { code, message, data ->
                    handleApiError(code, message, data)
                    setTopResult.postValue(DataResult(type = DataResultType.FAIL, message = message))
                }
            )
        }
    }

    private fun setGroupTop(group: GroupBean?, isTop: Boolean) {
        val bean = group ?: return
        // Same short-circuit as for users, but compared against the group's isTop flag.
        if (bean.isTop == isTop) return
        setTopResult.postValue(DataResult(type = DataResultType.LOADING))
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    setTopResult.postValue(DataResult(type = DataResultType.FAIL, message = message))
                }
            }) {
            val result = ChatClientManager.setGroupTop(bean.groupId, isTop)
            handleResult(
                result,
                success = {
                    setTopResult.postValue(DataResult(true))
                },
                failure = { code, message, data ->
                    handleApiError(code, message, data)
                    setTopResult.postValue(DataResult(type = DataResultType.FAIL, message = message))
                }
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Unregistering stops the listener from calling back into a cleared requester.
        ChatClientManager.removeConversationListener(this)
    }
}
