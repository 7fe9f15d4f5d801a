/*
 * Keeps a cached list of friend applications for the new-friend page and publishes copies of it
 * through LiveData. A full load replaces the cache. The client's listener callbacks merge updated
 * entries into the same cache or drop removed ones, and post a new copy only when something
 * actually changed. Accepting an application reports loading, success or failure through a
 * separate result. The requester registers itself as a listener when it is created and unregisters
 * in onCleared.
 */
package cc.branelin.chat.uikit.contact.newfriend

import androidx.lifecycle.MutableLiveData

import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.FriendApplyListener
import cc.branelin.chat.client.data.bean.FriendApplyBean
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.utils.ChatLogUtil

import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling

class NewFriendRequester : BaseRequester(), FriendApplyListener {
    /**
     * Every post is a toList copy of the cache, so observers never see the cache change
     * afterwards.
     */
    val friendApplysResult = MutableLiveData<DataResult<List<FriendApplyBean>>>()
    val friendApplyAgreensResult = MutableLiveData<DataResult<Boolean>>()

    init {
        ChatClientManager.addFriendApplyListeners(this)
    }
    private val friendApplyList = mutableListOf<FriendApplyBean>()

    fun loadAllFriendApplys() {
        // Loading is posted before the coroutine starts. An exception thrown inside the coroutine
        // then replaces it with FAIL carrying the message.
        friendApplysResult.postValue(DataResult(DataResultType.LOADING))
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    friendApplysResult.postValue(DataResult(DataResultType.FAIL, message))
                }
            }
        ){
            val list = ChatClientManager.getAllFriendApplysWithRefresh()
            ChatLogUtil.i(TAG, "loadAllFriendApplys: ${list.size}")
            // The refreshed list replaces the cache as a whole instead of being merged into it.
            friendApplyList.clear()
            friendApplyList.addAll(list)
            friendApplysResult.postValue(DataResult(friendApplyList.toList()))
        }
    }

    fun agreedAddFriend(friendApply: FriendApplyBean) {
        launchWithExceptionHandling(
            exceptionCallback = object : ExceptionHandlerCallback {
                override fun onException(message: String) {
                    friendApplyAgreensResult.postValue(DataResult(DataResultType.FAIL, message))
                }
            }
        ) {
            friendApplyAgreensResult.postValue(DataResult(DataResultType.LOADING))
            val result = ChatClientManager.agreedAddFriend(friendApply.id)
            // A failure reported by the server posts FAIL with its message and is also passed to
            // handleApiError. Thrown exceptions go to the callback above instead.
            handleResult(result, success = { _ ->
                friendApplyAgreensResult.postValue(DataResult(true))
            }, failure = { code, msg, extra ->
                friendApplyAgreensResult.postValue(DataResult(DataResultType.FAIL, msg))
                handleApiError(code, msg, extra)
            })
        }
    }

    fun markAllFriendApplysAsChecked() {
        // This call goes straight to the client and posts no LiveData result.
        ChatClientManager.markAllFriendApplysAsChecked()
    }

    override fun onCleared() {
        super.onCleared()
        // Unregistering here stops the client manager from calling back into a cleared requester.
        ChatClientManager.removeFriendApplyListeners(this)
    }

    override fun friendApplyUpdated(friendApplys: List<FriendApplyBean>) {
        if (friendApplys.isNotEmpty()) {
            // The map is keyed by id and keeps insertion order. A known id is replaced in its old
            // position and a new id is appended. For example, cache {1,2} plus update {2',3} gives
            // {1,2',3}.
            val map = friendApplyList.associateBy { it.id }.toMutableMap()
            var updated = false
            friendApplys.forEach {
                val bean = map[it.id]
                // An incoming bean equal to the cached one does not set updated, so receiving the
                // same data again posts nothing.
                if (bean == null || bean != it) {
                    map[it.id] = it
                    updated = true
                }
            }
            if (updated) {
                friendApplyList.clear()
                friendApplyList.addAll(map.values)
                ChatLogUtil.i(this.TAG, "friendApplyUpdated: updated ${friendApplys.size} items")
                friendApplysResult.postValue(DataResult(friendApplyList.toList()))
            }
        }
    }

    override fun friendApplyRemoved(friendApplys: List<FriendApplyBean>) {
        if (friendApplys.isNotEmpty()) {
            val removeIds = friendApplys.map { it.id }.toSet()
            val originalSize = friendApplyList.size
            val newList = friendApplyList.filter { it.id !in removeIds }
            // Ids that are not in the cache leave the size unchanged, so nothing is posted for
            // them.
            if (newList.size != originalSize) {
                // 更新 friendApplyList 并通知观察者
                friendApplyList.clear()
                friendApplyList.addAll(newList)
                ChatLogUtil.i(this.TAG, "friendApplyRemoved: removed ${friendApplys.size} items")
                friendApplysResult.postValue(DataResult(friendApplyList.toList()))
            }
        }
    }
}
