/*
 * Keeps a group's member list for a member-selection screen and kicks the selected members from
 * that group. setGroup must come first: it stores the group and registers this object as a member
 * listener, which onCleared removes again. loadGroupMembers fills an unfiltered cache, and the
 * listener callbacks patch that cache. Each change posts the cache to groupMembersResult with
 * system friends filtered out. kickGroupMembers sends the user ids chosen through
 * setSelectedGroupMembers and reports LOADING, then success or FAIL, through
 * kickGroupMembersResult.
 */
package cc.branelin.chat.uikit.comm.group.members

import androidx.lifecycle.MutableLiveData
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.GroupMemberListener
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.GroupMemberBean
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.uikit.comm.group.UiGroupMemberBean
import cc.branelin.chat.uikit.comm.group.toUiGroupMemberBean
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling

class GroupMembersSelectRequester : BaseRequester(), GroupMemberListener {
    /**
     * Null until setGroup runs; while null, loading and kicking return without doing anything.
     */
    private var mGroup: GroupBean? = null

    val groupMembersResult = MutableLiveData<List<UiGroupMemberBean>>()
    val selectedGroupMembersResult = MutableLiveData<List<GroupMemberBean>>()
    val kickGroupMembersResult = MutableLiveData<DataResult<Boolean>>()

    /**
     * Unfiltered cache that still holds system friends; only the posted UI list is filtered.
     */
    private val groupMembers: MutableList<GroupMemberBean> = mutableListOf()
    private val selectedGroupMembers: MutableList<GroupMemberBean> = mutableListOf()

    /**
     * Call this before loading or kicking; the listener it adds is removed in onCleared using the
     * stored group's id.
     */
    fun setGroup(group: GroupBean){
        ChatLogUtil.i(TAG, "setGroup: $group")
        mGroup = group
        // 监听群成员变化，注意移除监听
        ChatClientManager.addGroupMemberListener(group.groupId, this)
    }

    /**
     * Replaces the whole selection rather than merging, so an empty list clears it and later
     * blocks kicking.
     */
    fun setSelectedGroupMembers(groupMembers: List<GroupMemberBean>) {
        ChatLogUtil.i(TAG, "setSelectedGroupMembers: ${groupMembers.size}")
        selectedGroupMembers.clear()
        selectedGroupMembers.addAll(groupMembers)
        selectedGroupMembersResult.postValue(selectedGroupMembers)
    }

    fun loadGroupMembers() {
        mGroup ?: return
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    // 确保即使发生错误也返回空列表
                    groupMembersResult.value = emptyList()
                }
            }
        ) {
            val groupId = mGroup!!.groupId
            // The fetch result fully replaces the cache, so listener updates that arrive
            // afterwards patch this snapshot.
            val members = ChatClientManager.getGroupMembersNoOwnerOnlyLocal(groupId)
            ChatLogUtil.i(TAG, "loadGroupMembers $members")
            // 更新本地缓存
            groupMembers.clear()
            groupMembers.addAll(members)
            // 发送到UI
            groupMembersResult.postValue(members
                .filter { member -> !member.isSystemFriend()  }
                .map { it.toUiGroupMemberBean() })
        }
    }

    fun kickGroupMembers() {
        ChatLogUtil.i(TAG, "kickGroupMembers")
        val owner = ChatClientManager.owner
        // These cases return silently, and nothing is posted to kickGroupMembersResult.
        if (owner == null || mGroup == null || selectedGroupMembers.isEmpty()) {
            return
        }
        // Only the group owner may kick; a null ownerId is treated as not the owner.
        if (mGroup?.ownerId == null || mGroup?.ownerId != owner.userId) {
            kickGroupMembersResult.value = DataResult(
                dataType = DataResultType.FAIL,
                errorMessage = "不是群主，禁止该操作"
            )
            return
        }
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    kickGroupMembersResult.value = DataResult(
                        dataType = DataResultType.FAIL,
                        errorMessage = message
                    )
                }
            }
        ) {
            val groupId = mGroup!!.groupId
            val userIds = selectedGroupMembers.map { it.userId }
            ChatLogUtil.i(TAG, "kickGroupMembers $userIds")
            // LOADING is posted before the remote call, so observers can show progress until
            // success or FAIL follows.
            kickGroupMembersResult.postValue(DataResult(dataType = DataResultType.LOADING))
            val result = ChatClientManager.kickGroupMembers(groupId, userIds)
            // On success, true is posted whatever data the call returns.
            handleResult(result, success = { data ->
                kickGroupMembersResult.postValue(DataResult(data = true))
            }, failure = { errorCode, errorMsg, error ->
                kickGroupMembersResult.postValue(
                    DataResult(
                        dataType = DataResultType.FAIL,
                        errorMessage = errorMsg
                    )
                )
                handleApiError(errorCode, errorMsg, error)
            })
        }
    }

    override fun onCleared() {
        super.onCleared()
        mGroup?.groupId?.let {
            ChatClientManager.removeGroupMemberListener(it, this)
        }
    }

    /**
     * Only members already in the cache are replaced; unknown ids are ignored. For example, cache
     * [A,B,C] with update [B',D] becomes [A,B',C].
     */
    override fun groupMemberUpdated(groupMembers: List<GroupMemberBean>) {
        ChatLogUtil.i(
            TAG,
            "groupMemberUpdated: ${groupMembers.size} members updated"
        )
        val updatedMemberIds = groupMembers.map { it.userId }.toSet()
        val updatedMapById = groupMembers.associateBy { it.userId }
        for (i in this.groupMembers.indices) {
            val current = this.groupMembers[i]
            if (updatedMemberIds.contains(current.userId)) {
                this.groupMembers[i] = updatedMapById[current.userId] ?: current
            }
        }
        val data = this.groupMembers
            .filter { member -> !member.isSystemFriend() }
            .map { it.toUiGroupMemberBean() }
        groupMembersResult.postValue(data)
    }

    override fun groupMemberRemoved(groupMembers: List<GroupMemberBean>) {
        val memberIdsToRemove = groupMembers.map { it.userId }
        // Removal matches on userId alone, so the other fields of the passed beans do not matter.
        this.groupMembers.removeAll { it.userId in memberIdsToRemove }
        groupMembersResult.postValue(this.groupMembers
            .filter { member -> !member.isSystemFriend() }
            .map { it.toUiGroupMemberBean() })
    }
}
