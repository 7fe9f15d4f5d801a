/*
 * Keeps an in-memory, sorted contact list and publishes copies of it through contactsResult, and
 * relays new-friend application info through newFriendApplyInfoResult. initLoad starts a coroutine
 * that replaces the list with the locally stored friends. After that, friendsUpdated and
 * friendsRemoved merge changes into the list. Every change to the list is made under
 * synchronized(contacts), then sorted, then published. Listeners are registered on construction
 * and removed in onCleared.
 */
package cc.branelin.chat.uikit.contact

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.ClientNewFriendsListener
import cc.branelin.chat.client.FriendsListener
import cc.branelin.chat.client.data.bean.NewFriendApplyInfo
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.uikit.contact.base.UiUserBean
import cc.branelin.chat.uikit.contact.base.toUiUserBean
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling
import java.util.Locale

class ContactListRequester : BaseRequester(), FriendsListener, ClientNewFriendsListener {
    /**
     * Each emission holds a copy made by toList, so later changes to the backing list do not show
     * up in a list already delivered, though the item objects are shared.
     */
    val contactsResult = MutableLiveData<DataResult<List<UiUserBean>>>()
    val newFriendApplyInfoResult = MutableLiveData<NewFriendApplyInfo>()
    /**
     * Backing list; every mutation and publish happens inside synchronized(contacts), because
     * listener callbacks and the load coroutine may touch it.
     */
    private val contacts = mutableListOf<UiUserBean>()
    /**
     * Latest value from newFriendsChanged; null until the first callback arrives.
     */
    var newFriendApplyInfo: NewFriendApplyInfo? = null
        private set

    init {
        ChatClientManager.addFriendListener(this)
        ChatClientManager.addClientNewFriendsListener(this)
    }

    private fun updateContacts(contacts: MutableList<UiUserBean>) {
        // setValue delivers synchronously but LiveData requires the main thread for it, so callers
        // on other threads fall back to postValue.
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        if (isMainThread) {
            contactsResult.value = DataResult(contacts.toList())
        } else {
            contactsResult.postValue(DataResult(contacts.toList()))
        }
    }


    /**
     * Starts the asynchronous friend load, then requests the new-friend count without waiting for
     * the load.
     */
    fun initLoad() {
        loadAllFriends()
        ChatClientManager.notifyNewFriendApplyCount()
    }

    /**
     * Re-emits the cached list when the page returns; while the list is empty nothing is emitted.
     */
    fun onPageStart() {
        ChatLogUtil.i(TAG, "onPageStart contacts:${contacts.size}")
        synchronized(contacts) {
            if (contacts.isEmpty()) return
            updateContacts(contacts)
        }
    }


    private fun loadAllFriends() {
        // On failure a FAIL result with the message is posted instead of a list.
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                contactsResult.postValue(DataResult(DataResultType.FAIL, message))
            }
        }) {
            val friends = ChatClientManager.getAllFriendsOnlyLocal()
            ChatLogUtil.i(TAG, "loadAllFriends ${friends.size}")
            val uiUserBeans = friends.map { it.toUiUserBean() }
            // Replaces the whole list, unlike friendsUpdated, which merges.
            synchronized(contacts) {
                contacts.clear()
                contacts.addAll(uiUserBeans)
                sortContacts()
                updateContacts(contacts)
            }
        }
    }

    /**
     * Upserts by userId: a match is replaced in place, otherwise the entry is appended, then all
     * are re-sorted; e.g. [a, b] updated with [b', c] gives [a, b', c] before sorting.
     */
    override fun friendsUpdated(friends: List<UserBean>) {
        // An empty update is ignored and nothing is emitted.
        if (friends.isEmpty()) return
        val uiUserBeans = friends.map { it.toUiUserBean() }
        synchronized(contacts) {
            for (uiUserBean in uiUserBeans) {
                val index =
                    contacts.indexOfFirst { it.reality.userId == uiUserBean.reality.userId }
                if (index == -1) {
                    contacts.add(uiUserBean)
                } else {
                    contacts[index] = uiUserBean
                }
            }
            sortContacts()
            ChatLogUtil.i(TAG, "friendsUpdated contacts:${contacts}")
            updateContacts(contacts)
        }
    }

    override fun friendsRemoved(friends: List<UserBean>) {
        ChatLogUtil.i(TAG, "friendsRemoved friends:${friends}")
        if (friends.isEmpty()) return
        val userIds = friends.map { it.userId }
        synchronized(contacts) {
            // Ids with no matching contact are simply ignored.
            contacts.removeAll { userIds.contains(it.reality.userId) }
            sortContacts()
            updateContacts(contacts)
        }
    }

    /** Sorts the contacts by name, then flags each category's first item. */
    private fun sortContacts() {
        // Lowercasing with Locale.ROOT makes the order case-insensitive and independent of the
        // device locale.
        if (contacts.size > 1) {
            contacts.sortBy { it.sortName.lowercase(Locale.ROOT) }
        }
        // Must follow the sort, because the flags depend on which items end up next to each other.
        updateCategoryVisibility()
    }

    /**
     * Flags the first item of each run of equal category. For example, A, A, B flags items 0 and
     * 2. All other items are cleared.
     */
    private fun updateCategoryVisibility() {
        var lastCategory: String? = null
        for (item in contacts) {
            item.showCategory = lastCategory != item.category
            lastCategory = item.category
        }
    }

    /**
     * Unregisters both listeners so the client manager stops calling back into a cleared
     * requester.
     */
    override fun onCleared() {
        super.onCleared()
        ChatClientManager.removeFriendListener(this)
        ChatClientManager.removeClientNewFriendsListener(this)
    }

    override fun newFriendsChanged(newFriendApplyInfo: NewFriendApplyInfo) {
        ChatLogUtil.i(TAG, "newFriendsChanged $newFriendApplyInfo")
        this.newFriendApplyInfo = newFriendApplyInfo
        // postValue works from any thread; the field above is set at once, while observers see the
        // value later.
        newFriendApplyInfoResult.postValue(newFriendApplyInfo)
    }
}
