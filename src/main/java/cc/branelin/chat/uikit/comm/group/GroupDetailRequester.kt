/*
 * Backs a group details screen. It keeps the current group, loads and caches its members, runs
 * group actions (pin, do-not-disturb, invite, dissolve, quit, clear messages, invite code) and
 * opens related screens. Each outcome goes out through its own LiveData field. Most async actions
 * post LOADING and then either a success DataResult or FAIL with the error message. setGroup must
 * run first, because it stores the group and registers this object with ChatClientManager as both
 * group listener and member listener. Most methods do nothing while mGroup is null. Listener
 * callbacks keep mGroup and the member cache current, and onCleared unregisters using the groupId
 * of whichever group is held at that time.
 */
package cc.branelin.chat.uikit.comm.group

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.GroupListener
import cc.branelin.chat.client.GroupMemberListener
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.GroupMemberBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.ext.toUserBean
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.uikit.comm.group.members.GroupMembersSelectActivity
import cc.branelin.chat.uikit.comm.group.update.UpdateGroupInfoActivity
import cc.branelin.chat.uikit.comm.group.update.UpdateGroupInfoType
import cc.branelin.chat.uikit.comm.user.UserDetailsActivity
import cc.branelin.chat.uikit.contact.select.SelectContactActivity
import cc.branelin.chat.uikit.contact.select.SelectContactOptType
import cc.branelin.chat.uikit.conversation.ConversationActivity
import cc.branelin.chat.uikit.repository.IChatRemoteRepository
import cc.branelin.chat.uikit.repository.impl.ChatRemoteRepository
import com.branelin.base.BaseApplication
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling
import com.branelin.web.CommWebActivity

class GroupDetailRequester : BaseRequester(), GroupMemberListener, GroupListener {

     /**
      * Current group. It is replaced by setGroup, by the group callbacks, and by the successful
      * outcomes of setTop and setNotDisturb. Nearly every action reads its groupId from here.
      */
     var mGroup: GroupBean? = null
    val groupResult = MutableLiveData<GroupBean?>()
    val groupOwnerResult = MutableLiveData<GroupMemberBean?>()
    val dissolveGroupResult = MutableLiveData<DataResult<Boolean>?>()
    val quitGroupResult = MutableLiveData<DataResult<Boolean>?>()
    val inviteGroupMemberResult = MutableLiveData<DataResult<Boolean>?>()
    val groupInviteCodeResult = MutableLiveData<DataResult<String>?>()
    val groupMembersResult = MutableLiveData<List<GroupMemberBean>?>()
    /**
     * True when the logged-in user's id matches the group's ownerId. It is recomputed in setGroup
     * and in groupUpdated.
     */
    val isOwnerResult = MutableLiveData<Boolean>()
    val setTopResult = MutableLiveData<DataResult<Boolean>?>()
    val setNotDisturbResult = MutableLiveData<DataResult<Boolean>?>()
    private val mChatRemoteRepository: IChatRemoteRepository by lazy {
        ChatRemoteRepository.INSTANCE
    }
    /**
     * Local member cache. loadGroupMembers fills it, member callbacks patch it, and addGroupMember
     * reads it. Observers only ever receive copies made with toList.
     */
    private val groupMembers = mutableListOf<GroupMemberBean>()
    fun setGroup(group: GroupBean) {
        ChatLogUtil.i(TAG, "setGroup: $group")
        this.mGroup = group
        // Both listeners are keyed by groupId. onCleared removes them with the groupId of mGroup
        // as it stands at that point.
        ChatClientManager.addGroupListener(group.groupId, this)
        ChatClientManager.addGroupMemberListener(group.groupId, this)

        groupResult.postValue(
            group
        )

        // Uses value rather than postValue, so this update happens synchronously. LiveData only
        // allows setting value on the main thread, so setGroup must be called from there.
        isOwnerResult.value = ChatClientManager.owner?.userId == mGroup?.ownerId
    }

    /**
     * Fetches members with a refresh through ChatClientManager. When that call throws, observers
     * get an empty list, but the cache is left as it was.
     */
    fun loadGroupMembers() {
        if (mGroup == null) return
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    groupMembersResult.value = emptyList()
                }
            }
        ) {
            ChatClientManager.getGroupMembersWithRefresh(mGroup!!.groupId).also {
                ChatLogUtil.i(TAG, "loadGroupMembers $it")
                // The owner is found by matching userId against ownerId. groupOwnerResult is
                // posted only when a match exists, so an earlier owner value stays if none is
                // found.
                val groupOwner = it.firstOrNull {
                    it.userId == mGroup!!.ownerId
                }

                if (groupOwner != null) {
                    this@GroupDetailRequester.groupOwnerResult.postValue(groupOwner)
                }

                // Clear followed by addAll replaces the whole cache. Any members added by
                // callbacks before this load finishes are dropped unless the fetch also returned
                // them.
                this@GroupDetailRequester.groupMembers.clear()
                this@GroupDetailRequester.groupMembers.addAll(it)
                // A snapshot is posted, so later member callbacks do not change what observers hold.
                this@GroupDetailRequester.groupMembersResult.postValue(this@GroupDetailRequester.groupMembers.toList())
            }
        }
    }


    /**
     * Requests the group's invite code from the remote repository. LOADING is posted before the
     * coroutine starts, so observers see it at once.
     */
    fun getGroupQr() {
        if (mGroup == null) return
        this.groupInviteCodeResult.postValue(
            DataResult(
                DataResultType.LOADING
            )
        )
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    this@GroupDetailRequester.groupInviteCodeResult.postValue(
                        DataResult(DataResultType.FAIL, message)
                    )
                }
            }
        ) {

            mChatRemoteRepository.getGroupInviteCode(mGroup!!.groupId).handleResult(
                onSuccess = {
                    ChatLogUtil.i(TAG, "toGroupQr: $it")
                    this@GroupDetailRequester.groupInviteCodeResult.postValue(
                        DataResult(
                            it
                        )
                    )
                },
                onFailure = { code, message, data ->
                    handleApiError(code, message, data)
                    this@GroupDetailRequester.groupInviteCodeResult.postValue(
                        DataResult(DataResultType.FAIL, message)
                    )
                }
            )
        }
    }


    fun toUserDetailPage(
        context: Context,
        groupMember: GroupMemberBean
    ) {
        // The member is converted to a UserBean because the user details screen takes a user, not
        // a group member.
        UserDetailsActivity.open(context, groupMember.toUserBean())
    }


    /**
     * Only ADD and REMOVE are handled. Any other option type is logged and ignored.
     */
    fun optGroupMember(activity: Activity, optType: GroupMemberOptType) {
        ChatLogUtil.i(TAG, "optGroupMember $optType")
        if (optType == GroupMemberOptType.ADD) {
            addGroupMember(activity)
        } else if (optType == GroupMemberOptType.REMOVE) {
            removeGroupMember(activity)
        }
    }

    /**
     * Passes the ids of current members to the contact picker. The list comes from the cache, so
     * it is empty if members have not been loaded yet.
     */
    private fun addGroupMember(activity: Activity) {
        val groupMemberIds = groupMembers.map {
            it.userId
        }.toMutableList()
        ChatLogUtil.i(TAG, "addGroupMember $groupMemberIds")
        SelectContactActivity.open(
            activity,
            "选择联系人",
            SelectContactOptType.INVITE_USER,
            ArrayList(groupMemberIds),
            1000
        )

    }

    /**
     * takeIf skips the whole call when the pinned state already matches. In that case no LOADING
     * is posted and no request is made.
     */
    fun setTop(isTop: Boolean) {
        mGroup?.takeIf {
            it.isTop != isTop
        }?.run {

            setTopResult.postValue(DataResult(DataResultType.LOADING))
            launchWithExceptionHandling(
                exceptionCallback = object : ExceptionHandlerCallback {
                    override fun onException(message: String) {
                        setTopResult.postValue(DataResult(DataResultType.FAIL, message))
                    }
                }
            ) {

                // Inside run, groupId and copy refer to the group captured when setTop was called.
                // On success, mGroup becomes a copy of that snapshot with only isTop changed. The
                // new group is republished before the success result.
                ChatClientManager.setGroupTop(groupId, isTop).handleResult(
                    onSuccess = {
                        this@GroupDetailRequester.mGroup = copy(isTop = isTop)
                        this@GroupDetailRequester.groupResult.postValue(
                            mGroup
                        )
                        this@GroupDetailRequester.setTopResult.postValue(
                            DataResult(true)
                        )
                    },
                    onFailure = { code, message, data ->
                        handleApiError(code, message, data)
                        this@GroupDetailRequester.setTopResult.postValue(
                            DataResult(DataResultType.FAIL, message)
                        )
                    }
                )

            }
        }
    }

    /**
     * Works the same way as setTop but for isNotDisturb. Calling it with the current value does
     * nothing.
     */
    fun setNotDisturb(isNotDisturb: Boolean) {
        mGroup?.takeIf {
            it.isNotDisturb != isNotDisturb
        }?.run {

            setNotDisturbResult.postValue(DataResult(DataResultType.LOADING))
            launchWithExceptionHandling(
                exceptionCallback = object : ExceptionHandlerCallback {
                    override fun onException(message: String) {
                        setNotDisturbResult.postValue(DataResult(DataResultType.FAIL, message))
                    }
                }
            ) {

                // On success, mGroup becomes a copy of the group captured at call time with
                // isNotDisturb changed. groupResult is posted before setNotDisturbResult.
                ChatClientManager.setGroupNotDisturb(groupId, isNotDisturb).handleResult(
                    onSuccess = {
                        this@GroupDetailRequester.mGroup = copy(isNotDisturb = isNotDisturb)
                        this@GroupDetailRequester.groupResult.postValue(
                            mGroup
                        )
                        this@GroupDetailRequester.setNotDisturbResult.postValue(
                            DataResult(true)
                        )
                    },
                    onFailure = { code, message, data ->
                        handleApiError(code, message, data)
                        this@GroupDetailRequester.setNotDisturbResult.postValue(
                            DataResult(DataResultType.FAIL, message)
                        )
                    }
                )

            }
        }
    }

    /**
     * The member picker is opened with the current group only. The cached member list is not
     * passed.
     */
    private fun removeGroupMember(activity: Activity) {
        ChatLogUtil.i(TAG, "removeGroupMember")
        this.mGroup?.also {
            GroupMembersSelectActivity.open(activity, it)
        }
    }


    fun toSendMessagePage(context: Context) {
        mGroup?.run {
            ConversationActivity.open(
                context,
                this@run,
            )
        }
    }


    /**
     * Opens the app's complaint web page. The URL is built by the application from the group id
     * and a fixed type value.
     */
    fun toTipOffGroup(activity: BaseActivity) {
        this.mGroup?.also {
            CommWebActivity.open(
                activity,
                BaseApplication.mInstance.getAppWebUrl(
                    "/complaint", mapOf(
                        "id" to it.groupId,
                        "type" to 1L,
                    )
                )
            )
        }
    }

    fun openGroupWebhook(activity: BaseActivity) {
        // The local copy shadows the property so the non-null value can be used without further
        // checks.
        val mGroup = this.mGroup ?: return
        GroupWebhookActivity.open(
            activity,
            groupId = mGroup.groupId
        )
    }

    fun toUpdateGroupName(context: Context) {
        this.mGroup?.also {
            UpdateGroupInfoActivity.open(
                context,
                group = it,
                updateType = UpdateGroupInfoType.UPDATE_GROUP_NAME,
                title = "修改群聊名称"
            )
        }
    }

    fun toUpdateGroupNotice(context: Context) {
        this.mGroup?.also {
            UpdateGroupInfoActivity.open(
                context,
                group = it,
                updateType = UpdateGroupInfoType.UPDATE_GROUP_NOTICE,
                title = "群公告"
            )
        }
    }

    fun toRemarkGroupName(context: Context) {
        this.mGroup?.also {
            UpdateGroupInfoActivity.open(
                context,
                group = it,
                updateType = UpdateGroupInfoType.UPDATE_REMARK_GROUP_NAME,
                title = "备注群聊",
            )
        }
    }

    fun toRemarkNickName(context: Context) {
        this.mGroup?.also {
            UpdateGroupInfoActivity.open(
                context,
                group = it,
                updateType = UpdateGroupInfoType.UPDATEREMARK_NICK_NAME,
                title = "我在群里的昵称",
            )
        }
    }


    /**
     * Sends the selected users' ids as an invitation to the current group. A null or empty list
     * returns right away with no LOADING posted. The return works because also is inline, so it
     * exits inviteGroupMembers itself.
     */
    fun inviteGroupMembers(groupMembers: List<UserBean>?) {
        mGroup?.also {
            if(groupMembers.isNullOrEmpty()){
                return
            }
            val groupId = it.groupId
            inviteGroupMemberResult.postValue(DataResult(DataResultType.LOADING))
            launchWithExceptionHandling(
                exceptionCallback = object : ExceptionHandlerCallback {
                    override fun onException(message: String) {
                        inviteGroupMemberResult.value = DataResult(
                            DataResultType.FAIL,
                            message
                        )
                    }
                }
            ) {

                // The invite request is made only when ChatClientManager.owner is non-null.
                // Otherwise the block ends after LOADING has already been posted.
                ChatClientManager.owner?.also {

                    val list = groupMembers.map {
                        it.userId
                    }

                    ChatClientManager.inviteGroupMembers(
                        groupId,
                        list
                    ).handleResult(
                        onSuccess = {
                            this@GroupDetailRequester.inviteGroupMemberResult.postValue(
                                DataResult(true)
                            )
                        }, onFailure = { code, message, data ->
                            inviteGroupMemberResult.postValue(
                                DataResult(
                                    DataResultType.FAIL,
                                    message
                                )
                            )
                            handleApiError(code, message, data)

                        }
                    )
                }
            }
        }
    }

    /**
     * Unlike getGroupQr, LOADING is posted from inside the launched block. On failure, FAIL is
     * posted before handleApiError is called.
     */
    fun toDissolveGroup() {
        this.mGroup?.also {
            launchWithExceptionHandling(
                exceptionCallback = object : ExceptionHandlerCallback {
                    override fun onException(message: String) {
                        dissolveGroupResult.postValue(DataResult(DataResultType.FAIL, message))
                    }
                }
            ) {
                dissolveGroupResult.postValue(DataResult(DataResultType.LOADING))
                ChatClientManager.dissolveGroup(it.groupId).handleResult(
                    onSuccess = {
                        this@GroupDetailRequester.dissolveGroupResult.postValue(
                            DataResult(
                                true
                            )
                        )
                    }, onFailure = { code, message, data ->
                        dissolveGroupResult.postValue(DataResult(DataResultType.FAIL, message))
                        handleApiError(code, message, data)

                    }
                )


            }
        }

    }

    /**
     * Leaves the current group. Its result handling follows the same order as toDissolveGroup.
     */
    fun toQuitGroup() {
        this.mGroup?.also {
            launchWithExceptionHandling(
                exceptionCallback = object : ExceptionHandlerCallback {
                    override fun onException(message: String) {
                        quitGroupResult.postValue(DataResult(DataResultType.FAIL, message))
                    }
                }
            ) {
                quitGroupResult.postValue(DataResult(DataResultType.LOADING))
                ChatClientManager.quitGroup(it.groupId).handleResult(
                    onSuccess = {
                        this@GroupDetailRequester.quitGroupResult.postValue(
                            DataResult(
                                true
                            )
                        )
                    }, onFailure = { code, message, data ->
                        quitGroupResult.postValue(DataResult(DataResultType.FAIL, message))
                        handleApiError(code, message, data)
                    }
                )

            }

        }
    }

    /**
     * ChatClientManager reports the outcome as a Boolean, and this method only turns it into a
     * success or failure toast. No LiveData is updated.
     */
    fun toClearMessages() {
        this.mGroup?.also {
            launchWithExceptionHandling(
                exceptionCallback = object : ExceptionHandlerCallback {
                    override fun onException(message: String) {
                        showToast(message)
                    }
                }
            ) {
                if (ChatClientManager.clearGroupMessages(it.groupId)) {
                    showToast("聊天记录已清空")
                } else {
                    showToast("清空聊天记录失败")
                }
            }


        }
    }

    /**
     * Ownership is recomputed because an updated group can carry a different ownerId. postValue is
     * used because the thread this callback runs on is not fixed here.
     */
    override fun groupUpdated(group: GroupBean) {
        mGroup = group
        isOwnerResult.postValue(ChatClientManager.owner?.userId == group.ownerId)
        groupResult.postValue(
            group
        )


    }

    /**
     * A removed group is stored and republished as received, and the ownership flag is left
     * unchanged.
     */
    override fun groupRemoved(group: GroupBean) {
        mGroup = group
        groupResult.postValue(
            group
        )
    }

    /**
     * Merges updates into the cache by userId, replacing members already present and appending new
     * ones. Example: a cache of A, B and an update of B2 (the same user as B), C gives A, B2, C.
     */
    override fun groupMemberUpdated(groupMembers: List<GroupMemberBean>) {
        groupMembers.forEach {
            val index = this.groupMembers.indexOfFirst { groupMember ->
                groupMember.userId == it.userId
            }
            if (index != -1) {
                this.groupMembers[index] = it
            } else {
                this.groupMembers.add(it)
            }

            // The listener is registered only in setGroup, so mGroup is already set whenever this
            // callback runs. Updates for the owner also refresh groupOwnerResult.
            if (it.userId == mGroup!!.ownerId){
                groupOwnerResult.postValue(it)
            }
        }

        groupMembersResult.postValue(this.groupMembers.toList())
    }

    /**
     * Removes cached members whose userId matches, and ignores ids that are not cached. Example: a
     * cache of A, B2, C and a removal of B, D gives A, C.
     */
    override fun groupMemberRemoved(groupMembers: List<GroupMemberBean>) {
        groupMembers.forEach {
            val index = this.groupMembers.indexOfFirst { groupMember ->
                groupMember.userId == it.userId
            }
            if (index != -1) {
                this.groupMembers.removeAt(index)
            }

        }

        groupMembersResult.postValue(this.groupMembers.toList())
    }

    /**
     * Unregisters both listeners for the group held at this moment. If mGroup is null, nothing is
     * removed.
     */
    override fun onCleared() {
        super.onCleared()
        mGroup?.run {
            ChatClientManager.removeGroupListener(groupId, this@GroupDetailRequester)
            ChatClientManager.removeGroupMemberListener(groupId, this@GroupDetailRequester)
        }
    }

}
