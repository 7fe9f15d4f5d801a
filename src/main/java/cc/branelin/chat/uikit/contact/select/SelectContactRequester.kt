/*
 * Backs a contact picker: it loads the friend list, applies an initial selection, tracks the
 * chosen users and, on submit, either creates a group or hands the choice back to the caller. Call
 * setType and setInitialUserIds before loadAllFriends, because the load reads lockedUserIds and
 * initialSelection to mark locked entries and preselect users. Results leave through the LiveData
 * fields. selectedContacts is the shared working state that setSelectedContacts, the load and
 * doSubmit read or replace.
 */
package cc.branelin.chat.uikit.contact.select

import android.content.Context

import androidx.lifecycle.MutableLiveData

import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.uikit.contact.base.toUiUserBean
import cc.branelin.chat.uikit.contact.base.UiUserBean

import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling

class SelectContactRequester : BaseRequester() {

    /**
     * Set by setType; while it is null, doSubmit does nothing.
     */
    private var type: SelectContactOptType? = null

    val createGroupResult = MutableLiveData<DataResult<GroupBean>>()

    val selectedContactsResult = MutableLiveData<List<UserBean>>() //选中的人

    val submitSelectedContactsResult = MutableLiveData<java.util.ArrayList<UserBean>>() //提交选中的人

    val contactsResult = MutableLiveData<DataResult<List<UiUserBean>>>() //联系人列表

    private val contacts: MutableList<UiUserBean> = mutableListOf() //联系人缓存

    /**
     * Working selection that doSubmit submits; both setSelectedContacts and every friend load
     * replace it wholesale.
     */
    private val selectedContacts = mutableListOf<UserBean>()

    /**
     * Ids passed as the locked flag when loadAllFriends builds each UiUserBean.
     */
    private val lockedUserIds: MutableList<Long> = mutableListOf()

    /**
     * Starts empty; setInitialUserIds replaces it with the policy's resolution.
     */
    private var initialSelection = InitialContactSelectionPolicy.Selection(
        emptySet(),
        emptySet(),
    )

    /**
     * Resolves the locked and preselected ids for the given type; these take effect only on the
     * next loadAllFriends.
     */
    fun setInitialUserIds(type: SelectContactOptType, initialUserIds: List<Long>) {
        initialSelection = InitialContactSelectionPolicy.resolve(type, initialUserIds)
        lockedUserIds.clear()
        lockedUserIds.addAll(initialSelection.lockedUserIds)
    }

    fun setSelectedContacts(users: List<UserBean>) {
        selectedContacts.clear()
        selectedContacts.addAll(users)
        selectedContactsResult.postValue(selectedContacts)
    }

    /**
     * An insertion-ordered set, so a user selected twice yields one id.
     */
    fun selectedContactIds(): Set<Long> = selectedContacts.mapTo(linkedSetOf()) { it.userId }

    /**
     *  创建或邀请
     * */
    fun setType(type: SelectContactOptType) {
        this.type = type
    }

    fun loadAllFriends() {
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                contactsResult.value = DataResult(DataResultType.FAIL, message)
            }
        }) {
            val friends = ChatClientManager.getAllFriendsWithRefresh()
            ChatLogUtil.i(TAG, "loadAllFriends ${friends.size}")
            // System friends are left out of both the displayed list and the users offered to the
            // preselection policy.
            val normalFriends = friends.filterNot { it.isSystemFriend }
            val uiContacts = normalFriends.map { it.toUiUserBean(lockedUserIds.contains(it.userId)) }
            val selected = InitialContactSelectionPolicy.selectedUsers(
                selection = initialSelection,
                availableUsers = normalFriends,
            )
            // A load overwrites any earlier manual selection with the policy's result; posting a
            // toList snapshot keeps observers off the working list.
            selectedContacts.clear()
            selectedContacts.addAll(selected)
            selectedContactsResult.postValue(selectedContacts.toList())
            contacts.clear()
            contacts.addAll(uiContacts)
            contactsResult.postValue(DataResult(contacts))
        }
    }

    fun doSubmit(context: Context) {
        // Compares by identity; any other or unset type makes submit a no-op.
        if (type === SelectContactOptType.CREAT_GROUP) {
            createGroup(context, selectedContacts.toList())
        } else if (type === SelectContactOptType.INVITE_USER) {
            // Invite mode makes no network call; it posts a copy of the selection for the caller.
            submitSelectedContactsResult.postValue(ArrayList(selectedContacts))
        }
    }

    private fun createGroup(context: Context, groupMembers: List<UserBean>?) {
        // An empty selection fails at once, before any coroutine starts.
        if (groupMembers.isNullOrEmpty()) {
            createGroupResult.postValue(DataResult(DataResultType.FAIL, "\u8bf7\u81f3\u5c11\u9009\u62e9\u4e00\u4f4d\u8054\u7cfb\u4eba"))
            return
        }

        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                createGroupResult.value = DataResult(DataResultType.FAIL, message)
            }
        }) {
            val owner = ChatClientManager.owner
            // Without an owner the group has no owner id or name source, so it fails before any
            // request.
            if (owner == null) {
                createGroupResult.postValue(DataResult(DataResultType.FAIL, "\u5f53\u524d\u8d26\u53f7\u4fe1\u606f\u4e0d\u53ef\u7528\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55"))
                return@launchWithExceptionHandling
            }

            val groupName = buildGroupName(owner, groupMembers)
            val memberIds = groupMembers.map { it.userId }

            // LOADING is posted only after both checks pass, just before the create call.
            createGroupResult.postValue(DataResult(DataResultType.LOADING))
            val result = ChatClientManager.createGroup(
                name = groupName,
                ownerId = owner.userId,
                friendIds = memberIds
            )

            handleResult(
                result = result,
                success = { groupBean ->
                    ChatLogUtil.i(TAG, "createGroup $groupBean")
                    if (groupBean != null) {
                        createGroupResult.postValue(DataResult(groupBean))
                    } else {
                        createGroupResult.postValue(DataResult(DataResultType.FAIL, "\u7fa4\u804a\u5df2\u521b\u5efa\uff0c\u8bf7\u4ece\u4f1a\u8bdd\u5217\u8868\u8fdb\u5165"))
                    }
                },
                failure = { code, msg, e ->
                    val friendRelationStale = msg.contains("")
                    val displayMsg = if (friendRelationStale) {
                        // This branch clears the selection and reloads friends, which also
                        // reapplies initialSelection.
                        selectedContacts.clear()
                        selectedContactsResult.postValue(emptyList())
                        loadAllFriends()
                        "\u90e8\u5206\u8054\u7cfb\u4eba\u597d\u53cb\u5173\u7cfb\u5df2\u5931\u6548\uff0c\u5df2\u5237\u65b0\u5217\u8868\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9"
                    } else {
                        msg
                    }
                    createGroupResult.postValue(DataResult(DataResultType.FAIL, displayMsg))
                    handleApiError(code, msg, e)
                }
            )
        }
    }

    private fun buildGroupName(owner: UserBean, members: List<UserBean>): String {
        // The owner comes first; distinctBy drops the owner if also selected, plus any repeated
        // member. A blank display name falls back to the user id.
        val all = (listOf(owner) + members).distinctBy { it.userId }
        val names = all.map {
            val name = it.showName.trim()
            if (name.isBlank()) "${it.userId}" else name
        }

        // Example: owner plus five members gives six names, so the suffix is "6" and the budget is
        // 19. The first four names are joined, cut to 19 UTF-16 units, then the suffix is appended
        // and the whole is kept within 20.
        val suffix = if (names.size > 4) "${names.size}" else ""
        val budget = (20 - suffix.length).coerceAtLeast(1)
        val base = names.take(4).joinToString("").takeUtf16Safely(budget)
        val full = (base.trimEnd(*charArrayOf()) + suffix)
        return full.ifBlank { "" }.takeUtf16Safely(20)
    }

    /**
     * Cuts to at most maxLength UTF-16 units, stepping back one unit rather than splitting a
     * surrogate pair, so the result may be one unit shorter.
     */
    private fun String.takeUtf16Safely(maxLength: Int): String {
        if (maxLength <= 0) return ""
        if (length <= maxLength) return this

        // avoid cutting a surrogate pair in half
        var end = maxLength
        // For maxLength 3, with a high surrogate at index 2 and its low surrogate at index 3, end
        // becomes 2.
        if (end < length && Character.isHighSurrogate(this[end - 1]) && Character.isLowSurrogate(this[end])) {
            end -= 1
        }
        return substring(0, end)
    }
}
