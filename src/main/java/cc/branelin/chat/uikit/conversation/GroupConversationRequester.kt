/*
 * Drives a group chat screen. setGroup stores the group and publishes it, its title and its
 * send-disabled state through LiveData. It then registers this object for group, group-message and
 * member events keyed by the group id, and asks the client to refresh the group info. Later group
 * and member events re-run the same publishing steps. Message loading and every send call use the
 * group id from getConversationOwnerId, which throws until setGroup has run. onCleared unregisters
 * the listeners with the stored group's id.
 */
package cc.branelin.chat.uikit.conversation

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.IClientManager
import cc.branelin.chat.client.GroupListener
import cc.branelin.chat.client.GroupMemberListener
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.QuoteContent
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.GroupMemberBean
import cc.branelin.chat.client.data.bean.MessageBean
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.uikit.comm.group.GroupDetailActivity
import com.branelin.base.BaseApplication
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling
import com.branelin.web.CommWebActivity
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

class GroupConversationRequester : BaseConversationRequester(), GroupMemberListener, GroupListener{
    /**
     * Holds the latest group from setGroup or groupUpdated; postValue delivers it to observers on
     * the main thread later, not at once.
     */
    val groupResult = MutableLiveData<GroupBean>()
    /**
     * Stays empty until the member count has been fetched, then holds name(count).
     */
    val chatGroupNameResult: MutableLiveData<String> = MutableLiveData("")
    /**
     * Same ChatClientManager object seen through the interface; used only for the group info and
     * member count reads.
     */
    private val clientManager: IClientManager = ChatClientManager

    private var mGroup: GroupBean? = null

    fun setGroup(group: GroupBean) {
        // This must run before the listener calls, because they read getConversationOwnerId, which
        // throws while mGroup is null.
        refluseGroup(group)
        ChatClientManager.addGroupListener(getConversationOwnerId(),this)
        ChatClientManager.addGroupMessageListener(getConversationOwnerId(),this)
        ChatClientManager.addGroupMemberListener(getConversationOwnerId(),this)
        loadGroup(group)
    }

    private fun refluseGroup(group: GroupBean){
        this.mGroup = group
        groupResult.postValue(group)
        refluseGroupTitle(group)
        // Dissolved is checked before quit, so a group that is both shows the dissolved message; a
        // null flag counts as false.
        val isDissolve = group.dissolve == true
        if (isDissolve){
            conversationDisabledResult.postValue(ConversationDisabledBean(true,"无法在已解散的群聊中发送消息"))
            return
        }
        val isQuit = group.quit == true
        if (isQuit){
            conversationDisabledResult.postValue(ConversationDisabledBean(true,"无法在已退出的群聊中发送消息"))
            return
        }
        // Only a group that is neither dissolved nor quit re-enables sending, which clears an
        // earlier disabled state after groupUpdated.
        conversationDisabledResult.postValue(ConversationDisabledBean(false,null))
    }

    private fun loadGroup(group: GroupBean){
        this.launchWithExceptionHandling(null, object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                showToast(message)
            }
        }){
            // The returned info is not used here; a failure reaches the user as a toast through
            // the handler.
            clientManager.getGroupInfoWithRefresh(group.groupId)
        }
    }

    private fun refluseGroupTitle(group: GroupBean){
        ChatLogUtil.i(getTAG(), "refluseGroupTitle: $group")
        this.launchWithExceptionHandling (null,object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                showToast(message)
            }
        }){
            // For a group shown as Team with 12 members this posts Team(12); the count is fetched
            // again on every call, including each member event.
            val memberCount =  clientManager.getGroupMemberCount(group.groupId)
            chatGroupNameResult.postValue(group.showGroupName+ "(" + memberCount +")")
        }
    }


    fun toGroupDetail(activity: FragmentActivity){
        val group = this.mGroup
        // Does nothing before setGroup.
        if (group != null) {
            GroupDetailActivity.open(activity, group)
        }
    }

    override fun getConversationOwnerId(): Long {
        // Every send call throws this RuntimeException if made before setGroup;
        // getConversationMessages catches it instead.
        return this.mGroup?.groupId ?: throw RuntimeException("Group not initialized")
    }

    /**
     * Any failure, including an unset group, gives an empty list instead of an error; cancellation
     * is passed on.
     */
    override suspend fun getConversationMessages(lastMessageTime: Long?): List<MessageBean<out MessageContent>> {
        try {
            return ChatClientManager.getGroupMessages(this.getConversationOwnerId(), lastMessageTime)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            return emptyList()
        }
    }

    override fun doTipOff(context: Context) {
        // Returns silently when no group is set; the group id and the type value are passed to
        // getAppWebUrl with the complaint path.
        val body = mGroup ?: return
        val url = BaseApplication.mInstance.getAppWebUrl(
            "/complaint",
            mapOf(
                "id" to body.groupId,
                "type" to 1L
            )
        )
        CommWebActivity.open(context, url)
    }

    override fun sendTextMessage(
        text: String,
        atUserIds: List<Long>,
        quote: QuoteContent?
    ): Boolean {
        ChatLogUtil.i(getTAG(), "sendTextMessage $text atUserIds=$atUserIds")
        // Returns whatever the client reports for the send.
        return ChatClientManager.sendGroupTextMessage(
            this.getConversationOwnerId(),
            text,
            atUserIds,
            quote
        )
    }

    override fun sendImageMessage(imagePath: File): Boolean {
        ChatLogUtil.i(getTAG(), "sendImageMessage $imagePath")
        return ChatClientManager.sendGroupImageMessage(this.getConversationOwnerId(), imagePath)
    }

    override fun sendVideoMessage(videoPath: File, thumbPath: File): Boolean {
        ChatLogUtil.i(getTAG(), "sendVideoMessage $videoPath $thumbPath")
        return ChatClientManager.sendGroupVideoMessage(
            this.getConversationOwnerId(),
            videoPath,
            thumbPath
        )
    }

    override fun sendAudioMessage(file: File, recordTime: Int): Boolean {
        ChatLogUtil.i(getTAG(), "sendAudioMessage $recordTime $file")
        return ChatClientManager.sendGroupAudioMessage(
            this.getConversationOwnerId(),
            file,
            recordTime
        )
    }

    override fun sendFileMessage(fileName: String, file: File, fileSize: Long): Boolean {
        ChatLogUtil.i(getTAG(), "sendFileMessage $fileName $file $fileSize")
        // The client takes the file before its name, the reverse of this method's parameter order.
        return ChatClientManager.sendGroupFileMessage(
            this.getConversationOwnerId(),
            file,
            fileName,
            fileSize
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Removal uses the current group's id, which has to match the id used in setGroup; when no
        // group was ever set, nothing was registered.
        val group = mGroup ?: return
        ChatClientManager.removeGroupListener(group.groupId,this)
        ChatClientManager.removeGroupMessageListener(group.groupId,this)
        ChatClientManager.removeGroupMemberListener(group.groupId,this)
    }

    override fun groupMemberUpdated(groupMembers: List<GroupMemberBean>) {
        // The changed members are not read; only the title with its member count is refreshed.
        mGroup?.let { refluseGroupTitle(it) }
    }

    override fun groupMemberRemoved(groupMembers: List<GroupMemberBean>) {
        mGroup?.let { refluseGroupTitle(it) }
    }

    override fun groupUpdated(group: GroupBean) {
        ChatLogUtil.i(getTAG(), "groupUpdated: $group")
        // Re-runs the full refresh, so a dissolve or quit reported here also posts the disabled
        // state.
        refluseGroup(group)
    }

    override fun groupRemoved(group: GroupBean) {}
}
