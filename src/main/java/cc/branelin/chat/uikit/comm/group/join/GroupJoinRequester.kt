/*
 * Runs the join-by-invite flow for one group. setGroupInfo stores the invite and starts a
 * background job that builds a combined avatar, publishing its file path through
 * groupAvatarResult. doJoinGroup then joins with the stored invite code and publishes the
 * refreshed group, or a failure, through joinGroupResult. setGroupInfo must run first, because
 * doJoinGroup only shows a toast when no invite is stored.
 */
package cc.branelin.chat.uikit.comm.group.join

import androidx.lifecycle.MutableLiveData
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.GroupMemberBean
import cc.branelin.chat.client.job.GroupAvatarGenerator
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.uikit.data.GroupInviteInfoData
import com.branelin.base.BaseApplication
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling

class GroupJoinRequester : BaseRequester() {
    var mGroup: GroupInviteInfoData? = null
    val groupAvatarResult = MutableLiveData<String>()
    val joinGroupResult = MutableLiveData<DataResult<GroupBean>>()
    private val groupMembers: MutableList<GroupMemberBean> = ArrayList<GroupMemberBean>()

    fun setGroupInfo(group: GroupInviteInfoData) {
        ChatLogUtil.i(TAG, "setGroupInfo: " + group)
        mGroup = group
        loadGroupAvatar(group)
    }

    private fun loadGroupAvatar(group: GroupInviteInfoData) {
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    // Avatar generation failures are ignored
                }
            }
        ) {
            // A null header list becomes an empty one, so the avatar is still generated.
            val headers = group.memberHeaders ?: emptyList()
            // The name depends only on the group id, so group 42 always writes
            // group_avatar_42.png.
            val fileName = "group_avatar_${group.groupId}.png"
            val file = GroupAvatarGenerator.generate(
                BaseApplication.mInstance,
                avatarUrls = headers,
                outputFileName = fileName,
            )
            groupAvatarResult.postValue(file.absolutePath)
        }
    }

    fun doJoinGroup() {
        if (mGroup == null) {
            showToast("群信息不存在")
            return
        }
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    // Any exception thrown in the block reaches observers as a FAIL result
                    // carrying its message.
                    joinGroupResult.value = DataResult(DataResultType.FAIL, message)
                }
            }
        ) {
            // With no owner, the coroutine ends quietly and joinGroupResult receives nothing.
            ChatClientManager.owner ?: return@launchWithExceptionHandling

            val id = mGroup!!.groupId
            val code = mGroup!!.groupInviteCode

            val response = ChatClientManager.joinGroupByInviteCode(id, code)
            handleResult(response, {
                // The group is fetched again after joining, so observers get current data rather
                // than the invite snapshot.
                val realGroup = ChatClientManager.getGroupInfoWithRefresh(mGroup!!.groupId)
                joinGroupResult.postValue(DataResult(realGroup))
            }) { code, message, rawResponse ->
                joinGroupResult.postValue(DataResult(DataResultType.FAIL, message))
                // Observers see the FAIL result first; handleApiError then acts on the returned
                // code.
                handleApiError(code, message, rawResponse)
            }
        }
    }
}
