/*
 * Keeps the current group list and publishes copies of it through groupsResult. loadAllGroups
 * replaces the list with everything ChatClientManager returns, and the GroupsListener callbacks
 * merge updated groups in and drop removed ones. The listener is registered at construction and
 * unregistered in onCleared. Every change to the cached list happens while holding that list's
 * lock, and each change posts a fresh copy.
 */
package cc.branelin.chat.uikit.contact.groups

import androidx.lifecycle.MutableLiveData
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.GroupsListener
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.utils.ChatLogUtil
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling

class GroupListRequester: BaseRequester(),
    GroupsListener {

    val groupsResult = MutableLiveData<DataResult<List<GroupBean>>>()

    /**
     * This cache is shared by the loader and the listener callbacks, which are both written to run
     * while holding its lock.
     */
    private val groups: MutableList<GroupBean> = mutableListOf()

    init {
        ChatClientManager.addGroupsListener(this)
    }

    fun loadAllGroups() {
        // the first (context) parameter keeps its default
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                groupsResult.value = DataResult(DataResultType.FAIL, message)
            }
        }) {
            val allGroups = ChatClientManager.getAllGroups()
            ChatLogUtil.i(TAG, "loadAllGroups: ${allGroups.size}")
            synchronized(groups) {
                groups.clear()
                groups.addAll(allGroups)
                // postValue lets this run off the main thread, and toList gives observers a
                // snapshot instead of the mutable cache.
                groupsResult.postValue(DataResult(groups.toList()))
            }
        }
    }

    override fun groupsUpdated(groups: List<GroupBean>) {
        ChatLogUtil.i(TAG, "groupUpdated: ${groups.size} groups updated")
        synchronized(this.groups) {
            // Upsert by groupId: cached A,B plus an update of B',C gives A,B',C, so updated groups
            // move to the end of the list.
            this.groups.removeAll { oldItem -> groups.any { newItem -> newItem.groupId == oldItem.groupId } }
            this.groups.addAll(groups)
            groupsResult.postValue(DataResult(this.groups.toList()))
        }
    }

    override fun groupsRemoved(groups: List<GroupBean>) {
        ChatLogUtil.i(TAG, "groupsRemoved: ${groups.size} groups removed")
        synchronized(this.groups) {
            // Matching is by groupId only, so other fields of the passed beans are ignored and ids
            // not in the cache change nothing.
            this.groups.removeAll { oldItem -> groups.any { newItem -> newItem.groupId == oldItem.groupId } }
            groupsResult.postValue(DataResult(this.groups.toList()))
        }
    }

    override fun onCleared() {
        super.onCleared()
        ChatClientManager.removeGroupsListener(this)
    }

}
