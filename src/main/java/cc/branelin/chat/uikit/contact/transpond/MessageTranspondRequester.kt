/*
 * Runs a forwarding flow: it loads the conversation, friend and group lists into observable
 * results, shows a confirm dialog for the chosen target, and then sends the stored content there.
 * Call setTranspondContent first; without it, every showConfirmDialog overload returns without
 * showing anything. Each overload records a command type and target id, and doTranspondConfirm
 * reads them when the dialog calls back. A single coupon sent to a private target goes to the
 * remote repository on its own coroutine. Other content is sent item by item through
 * ChatClientManager, and a summary result is posted.
 */
package cc.branelin.chat.uikit.contact.transpond

import android.app.Activity

import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.data.ConversationType
import cc.branelin.chat.client.data.CouponContent
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.uikit.contact.base.UiUserBean
import cc.branelin.chat.uikit.contact.base.toUiUserBean
import cc.branelin.chat.uikit.contact.transpond.bean.TranspondContent
import cc.branelin.chat.uikit.ext.avatar
import cc.branelin.chat.uikit.repository.IChatRemoteRepository
import cc.branelin.chat.uikit.repository.impl.ChatRemoteRepository

import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling
import com.kunminx.architecture.domain.message.MutableResult

/**
 * Manage data and cross-processing logic of the requester
 */
class MessageTranspondRequester : BaseRequester(), MessageTranspondConfirmDialog.TranspondConfirmCallback {

    /**
     * Created on first use; only doTranspondCoupon uses this repository.
     */
    private val mChatRemoteRepository: IChatRemoteRepository by lazy { ChatRemoteRepository.INSTANCE }

    /**
     * Set by setTranspondContent and read by the dialog overloads and doTranspondConfirm; nothing
     * here clears it after a send.
     */
    private var mTranspondContent: TranspondContent? = null
    /**
     * Written by showConfirmDialog and read by doTranspondConfirm; cancel and submit leave the
     * last values in place.
     */
    private var mTranspondType: CommandType? = null
    private var mTranspondTargetId: Long? = null

    /**
     * Each list is wrapped in a DataResult; a failure is posted as FAIL with the handler's
     * message.
     */
    val conversationsResult = MutableResult<DataResult<List<ConversationBean>>>()
    val friendsResult = MutableResult<DataResult<List<UiUserBean>>>()
    val groupsResult = MutableResult<DataResult<List<GroupBean>>>()
    val transpondSubmitResult = MutableResult<DataResult<String>>()

    fun setTranspondContent(content: TranspondContent) {
        ChatLogUtil.d(TAG, "setTranspondContent $content")
        mTranspondContent = content
    }

    fun loadConversationList() {
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                conversationsResult.setValue(DataResult(DataResultType.FAIL, message))
            }
        }) {
            // Drops conversations whose user is a service friend; group conversations with a null
            // user stay, because null != true. Pinned conversations come first, then the most
            // recently updated.
            val conversations = ChatClientManager.loadConversations()
            conversationsResult.postValue(
                DataResult(
                    conversations
                        .filter { it.user?.isServiceFriend() != true }
                        .sortedWith(conversationComparator)
                        .toMutableList()
                )
            )
        }
    }

    fun loadFriendList(excludeSystemUser: Boolean) {
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                friendsResult.postValue(DataResult(DataResultType.FAIL, message))
            }
        }) {
            val allFriends = ChatClientManager.getAllFriendsOnlyLocal()
            ChatLogUtil.i(TAG, "loadAllFriends ${allFriends.size}")
            // The flag picks which category to drop. With true, system friends are removed and
            // service friends kept; with false, the reverse.
            val friends = if (excludeSystemUser){
                allFriends.filter { !it.isSystemFriend() }
            }else{
                allFriends.filter { !it.isServiceFriend() }
            }
            friendsResult.postValue(DataResult(friends.map { it.toUiUserBean() }))
        }
    }

    fun loadGroupList() {
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                groupsResult.postValue(DataResult(DataResultType.FAIL, message))
            }
        }) {
            val allGroups = ChatClientManager.getAllGroups()
            ChatLogUtil.i(TAG, "loadAllFriends ${allGroups.size}")
            groupsResult.postValue(DataResult(allGroups))
        }
    }

    fun showConfirmDialog(activity: Activity, conversationBean: ConversationBean) {
        ChatLogUtil.d(TAG, "showConfirmDialog conversationBean:$conversationBean")
        // Without stored content the dialog is not shown and the target fields are not touched.
        val transpondContent = mTranspondContent ?: return
        // For any other conversation type, the type and target id keep their previous values.
        when (conversationBean.conversationType) {
            ConversationType.SINGLE -> {
                mTranspondType = CommandType.PRIVATE_MESSAGE
                mTranspondTargetId = conversationBean.user?.userId
            }
            ConversationType.GROUP -> {
                mTranspondType = CommandType.GROUP_MESSAGE
                mTranspondTargetId = conversationBean.group?.groupId
            }
            else -> {}
        }
        // The dialog calls back into this class through doTranspondConfirm or doTranspondCancel.
        MessageTranspondConfirmDialog(activity, conversationBean.avatar, conversationBean.name ?: "", transpondContent, this).show()
    }

    fun showConfirmDialog(activity: Activity, user: UserBean) {
        ChatLogUtil.d(TAG, "showConfirmDialog user:$user")
        val transpondContent = mTranspondContent ?: return
        mTranspondType = CommandType.PRIVATE_MESSAGE
        mTranspondTargetId = user.userId
        MessageTranspondConfirmDialog(activity, user.showAvatar, user.showName, transpondContent, this).show()
    }

    fun showConfirmDialog(activity: Activity, group: GroupBean) {
        ChatLogUtil.d(TAG, "showConfirmDialog group:$group")
        val transpondContent = mTranspondContent ?: return
        mTranspondType = CommandType.GROUP_MESSAGE
        mTranspondTargetId = group.groupId
        MessageTranspondConfirmDialog(activity, group.showAvatar, group.showGroupName ?: "", transpondContent, this).show()
    }

    override fun doTranspondConfirm(notesMessage: String?) {
        ChatLogUtil.d(TAG, "doTranspondConfirm notesMessage:$notesMessage")
        val transpondContent = mTranspondContent
        val transpondTargetId = mTranspondTargetId
        val transpondType = mTranspondType
        // All three must be set, which only happens after setTranspondContent and a
        // showConfirmDialog call.
        if (transpondContent == null || transpondType == null || transpondTargetId == null) {
            transpondSubmitResult.postValue(DataResult(DataResultType.FAIL, "转发信息异常"))
            return
        }
        val contentItems = transpondContent.allItems()
            // 多选转发时不支持优惠券
        if (contentItems.size > 1) {
            contentItems.forEach { item ->
                val contentType = MessageContentType.fromType(item.contentType)
                if (contentType == MessageContentType.COUPON) {
                    transpondSubmitResult.postValue(DataResult(DataResultType.FAIL, "优惠券不支持多选转发"))
                    return
                }
            }
        }
        // 转发为单聊
        if (transpondType == CommandType.PRIVATE_MESSAGE) {
            // first() throws if allItems() returns an empty list.
            val item = contentItems.first()
            val contentType = MessageContentType.fromType(item.contentType)
            // A lone coupon sent to a private target is transferred through the remote API instead
            // of being sent as a message. Sent to a group, it goes through transpondGroupMessage
            // like any other item.
            if (contentType == MessageContentType.COUPON) {
                val couponContent = MessageContent.fromJson(contentType, item.content) as CouponContent
                doTranspondCoupon(transpondTargetId, couponContent.couponId, notesMessage)
            } else {
                // Counts the items whose send returned true. Items are sent in order, and a
                // failure does not stop the items after it.
                val successCount = contentItems.count { contentItem ->
                    val itemType = MessageContentType.fromType(contentItem.contentType)
                    ChatClientManager.transpondPrivateMessage(
                        transpondTargetId, itemType, MessageContent.fromJson(itemType, contentItem.content))
                }
                var notesSuccess = true
                // The note is sent as a separate text only when every item succeeded and the note
                // is not blank. Otherwise notesSuccess stays true, so item failures alone decide
                // the result.
                if (successCount == contentItems.size && !notesMessage.isNullOrBlank()) {
                    notesSuccess = ChatClientManager.sendPrivateTextMessage(transpondTargetId, notesMessage)
                }
                postTranspondResult(successCount, contentItems.size, notesSuccess)
            }
        }
        // 转发为群聊
        else if (transpondType == CommandType.GROUP_MESSAGE) {
            // The same per-item counting as the private branch, using group sends.
            val successCount = contentItems.count { contentItem ->
                val itemType = MessageContentType.fromType(contentItem.contentType)
                ChatClientManager.transpondGroupMessage(
                    transpondTargetId,
                    itemType,
                    MessageContent.fromJson(itemType, contentItem.content)
                )
            }
            var notesSuccess = true
            if (successCount == contentItems.size && !notesMessage.isNullOrBlank()) {
                notesSuccess = ChatClientManager.sendGroupTextMessage(transpondTargetId, notesMessage)
            }
            postTranspondResult(successCount, contentItems.size, notesSuccess)
        }
    }

    /**
     * Cancelling does nothing; the stored type and target remain for the next confirm.
     */
    override fun doTranspondCancel() {
    }

    /**
     * Item failures take precedence over a failed note. For example, total 3 and success 2 give
     * failedCount 1, posted as FAIL "已转发 2 条，1 条失败，请重试失败项". Total 3, success 3 and a failed note
     * give FAIL "消息已转发，留言发送失败". Otherwise "已转发" is posted as a success.
     */
    private fun postTranspondResult(successCount: Int, totalCount: Int, notesSuccess: Boolean) {
        val failedCount = totalCount - successCount
        val message = when {
            failedCount > 0 -> "已转发 ${successCount} 条，${failedCount} 条失败，请重试失败项"
            !notesSuccess -> "消息已转发，留言发送失败"
            else -> "已转发"
        }
        transpondSubmitResult.postValue(
            if (failedCount > 0) {
                DataResult(DataResultType.FAIL, message)
            } else if (!notesSuccess) {
                DataResult(DataResultType.FAIL, message)
            } else {
                DataResult(message)
            }
        )
    }

    /**
     * Posts LOADING first, so observers see a pending state before the network call returns.
     */
    private fun doTranspondCoupon(toUserId: Long, couponId: String, notesMessage: String?) {
        transpondSubmitResult.postValue(DataResult(DataResultType.LOADING))
        // Exceptions thrown in the block are posted as FAIL with the handler's message.
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                transpondSubmitResult.postValue(DataResult(DataResultType.FAIL, message))
            }
        }, block = {
            mChatRemoteRepository.transCoupons(toUserId, couponId, notesMessage.orEmpty()).handleResult({ result ->
                ChatLogUtil.d(TAG, "doTranspondCoupon result: $result")
                // The note is passed to the API, or an empty string when it is null; no separate
                // text message is sent for coupons.
                transpondSubmitResult.postValue(DataResult("已转赠"))
            }, { code, msg, data ->
                handleApiError(code, msg, data)
                // handleApiError runs first, then the server's message is posted as FAIL.
                transpondSubmitResult.postValue(DataResult(DataResultType.FAIL, msg))
            })
        })
    }

    /**
     * Sorts by descending isPinned, so true comes before false, then by descending updatedTime.
     * For example, an unpinned conversation at time 500 sorts after a pinned one at time 100.
     */
    private val conversationComparator: Comparator<ConversationBean> =
        compareByDescending<ConversationBean> { it.isPinned }
            .thenByDescending { it.updatedTime }
}
