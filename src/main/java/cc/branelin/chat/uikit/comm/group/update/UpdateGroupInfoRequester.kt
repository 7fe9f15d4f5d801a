/*
 * Backs a screen that edits one text field of a group, of one of four kinds. setGroup stores the
 * group and the edit type, then publishes the title, current value, hint and length limit through
 * LiveData. submitUpdateGroupInfo later checks the edited text and calls the matching
 * ChatClientManager update. The stored group and type are shared state, so setGroup must run
 * before any submit, and submits do nothing until it has. Observers get the outcome through
 * updateGroupInfoResult as FAIL, LOADING or a true success.
 */
package cc.branelin.chat.uikit.comm.group.update

import androidx.lifecycle.MutableLiveData
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.handleResult
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling

class UpdateGroupInfoRequester: BaseRequester() {
    /**
     * Set only by setGroup; while it is null, submitUpdateGroupInfo returns without emitting
     * anything.
     */
    private var mGroup: GroupBean? = null
    val updateGroupInfoResult = MutableLiveData<DataResult<Boolean>>()
    val updateTitleResult = MutableLiveData<String>()
    val updateContentResult = MutableLiveData<String>()
    val maxContentLengthResult = MutableLiveData<Int>()
    val updateHitResult = MutableLiveData<String>()
    /**
     * Chooses both the length limit and the API call used on submit.
     */
    private var mUpdateType = UpdateGroupInfoType.UNKNOW
    /**
     * 设置群相关信息
     * group 群
     * updateType 更新类型
     */
    fun setGroup(group: GroupBean, updateType: UpdateGroupInfoType) {
        this.mUpdateType = updateType
        mGroup = group
        // UNKNOW leaves every LiveData untouched, so observers keep whatever values they had
        // before.
        when(updateType) {
            UpdateGroupInfoType.UNKNOW -> {}
            UpdateGroupInfoType.UPDATE_GROUP_NAME -> {
                updateTitleResult.value = "修改群聊名称"
                updateContentResult.value = group.groupName ?: ""
                updateHitResult.value = "修改群聊名称后，将在群内通知其他成员"
                // The limits set here must stay in step with the maxLength rule in
                // submitUpdateGroupInfo, which repeats them separately.
                maxContentLengthResult.value = 20
            }
            UpdateGroupInfoType.UPDATE_REMARK_GROUP_NAME -> {
                updateTitleResult.value = "修改群聊备注"
                updateContentResult.value = group.remarkGroupName ?: ""
                updateHitResult.value = "群聊的备注仅自己可见"
                maxContentLengthResult.value = 20
            }
            UpdateGroupInfoType.UPDATE_GROUP_NOTICE -> {
                updateTitleResult.value = "发布群公告"
                updateContentResult.value = group.notice ?: ""
                updateHitResult.value = ""
                maxContentLengthResult.value = 1024
            }
            UpdateGroupInfoType.UPDATEREMARK_NICK_NAME -> {
                updateTitleResult.value = "我在群里的昵称"
                updateContentResult.value = group.showNickName ?: ""
                updateHitResult.value = "昵称修改后，只会在此群内显示，群内成员都可以看见"
                maxContentLengthResult.value = 20
            }
        }
    }

    /**
     * 提交群资料更新
     * content 更新的内容
     */
    fun submitUpdateGroupInfo(content: String) {
        mGroup?.let { group ->
            val trimmedContent = content.trim()
            // Only the group name may not be empty; an empty remark, notice or nickname is
            // submitted as it is.
            if (mUpdateType == UpdateGroupInfoType.UPDATE_GROUP_NAME && trimmedContent.isEmpty()) {
                updateGroupInfoResult.value = DataResult(DataResultType.FAIL, "群聊名称不能为空")
                return
            }
            // Example: a remark that is 25 characters after trimming exceeds 20, so it fails with
            // the at-most-20 hint before any request starts.
            val maxLength = if (mUpdateType == UpdateGroupInfoType.UPDATE_GROUP_NOTICE) 1024 else 20
            if (trimmedContent.length > maxLength) {
                val hint = "最多可输入${maxLength}个字"
                updateGroupInfoResult.value = DataResult(DataResultType.FAIL, hint)
                return
            }
            // LOADING is emitted before the request is chosen or launched.
            updateGroupInfoResult.value = DataResult(DataResultType.LOADING)
            // Each branch adapts a different ChatClientManager call to one (groupId, text)
            // signature, so a single launch block serves every edit type.
            val action: (suspend (Long, String) -> ApiResult<*>)? = when (mUpdateType) {
                UpdateGroupInfoType.UPDATE_GROUP_NAME -> { groupId, text -> ChatClientManager.updateGroupName(groupId, text) }
                UpdateGroupInfoType.UPDATE_REMARK_GROUP_NAME -> { groupId, text -> ChatClientManager.updateRemarkGroupName(groupId, text) }
                UpdateGroupInfoType.UPDATE_GROUP_NOTICE -> { groupId, text -> ChatClientManager.updateGroupNotice(groupId, text) }
                UpdateGroupInfoType.UPDATEREMARK_NICK_NAME -> { groupId, text -> ChatClientManager.updateRemarkNickName(groupId, text) }
                else -> null
            }
            action?.let { apiAction ->
                launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback { override fun onException(errorMsg: String) {
                    updateGroupInfoResult.value = DataResult(DataResultType.FAIL, errorMsg)
                } }) {
                    val result = apiAction(group.groupId, trimmedContent)
                    result.handleResult(
                        {
                            // Success posts true; postValue can deliver from whatever thread the
                            // coroutine is running on.
                            updateGroupInfoResult.postValue(DataResult(true))
                        },
                        { code, msg, err ->
                            updateGroupInfoResult.postValue(DataResult(DataResultType.FAIL, msg))
                            // After the failure message is published, the code, message and error
                            // are also passed to handleApiError.
                            handleApiError(code, msg, err)
                        }
                    )
                }
            }
        }
    }
}
