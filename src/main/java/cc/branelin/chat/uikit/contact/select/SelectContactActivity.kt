/*
 * Shows a list of contacts the user can select, split into alphabetical sections, with a side
 * letter bar that jumps to a section. Callers supply the screen's settings as intent extras: a
 * title, a type code and an optional array of already-selected user ids. onCreate sets up the
 * list, the side bar and the observers, then hands the type and starting ids to the requester and
 * asks it to load friends. Each tap rebuilds the list with the new selection and sends the
 * selected users to the requester. The requester's results decide what happens next: show loading
 * or a toast, open a conversation after a group is created, or return the selection as the
 * activity result.
 */
package cc.branelin.chat.uikit.contact.select

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.contact.base.ContactListAdapter
import cc.branelin.chat.uikit.contact.base.ContactListItem
import cc.branelin.chat.uikit.contact.base.ContactListItemDiffCallback
import cc.branelin.chat.uikit.contact.base.categoryComparator
import cc.branelin.chat.uikit.contact.base.UiUserBean
import cc.branelin.chat.uikit.contact.base.delegate.ContactSelectDelegate
import cc.branelin.chat.uikit.contact.base.delegate.ItemSelectListener
import cc.branelin.chat.uikit.contact.base.delegate.SectionHeaderDelegate
import cc.branelin.chat.uikit.conversation.ConversationActivity
import cc.branelin.chat.uikit.databinding.ActivityContactsSelectDatabindingBinding
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.comm.LogUtil
import com.kunminx.architecture.ui.page.DataBindingConfig

class SelectContactActivity : BaseActivity() {

    private lateinit var binding: ActivityContactsSelectDatabindingBinding
    private lateinit var mStates: SelectContactsState
    private lateinit var mConversationsRequester: SelectContactRequester
    private lateinit var mAdapter: ContactListAdapter

    // Adapter position of each section header, keyed by its letter
    private val letterPositions = mutableMapOf<String, Int>()

    /**
     * Runs on the main looper and is used only to hide the floating index letter after a delay.
     */
    private val mHandler = Handler(Looper.getMainLooper())


    /**
     * getDataBindingConfig passes mStates to the binding config, so this has to run first or the
     * lateinit field is read before it is set.
     */
    override fun initViewModel() {
        mStates = getActivityScopeViewModel(SelectContactsState::class.java)
        mConversationsRequester =
            getActivityScopeViewModel(SelectContactRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_contacts_select_databinding, BR.vm, mStates)
            .addBindingParam(BR.click, ClickProxy())
    }
    /**
     * Bound to the layout as the click parameter. Submitting goes through the requester, and its
     * submitSelectedContactsResult observer below sets the result and finishes.
     */
    inner class ClickProxy {
        fun doSubmit (){
            mConversationsRequester.doSubmit(this@SelectContactActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The requester is registered as a lifecycle observer, so it receives this activity's
        // lifecycle events.
        lifecycle.addObserver(mConversationsRequester)

        binding = getTargetBinding() as ActivityContactsSelectDatabindingBinding
        val title = intent.getStringExtra(TITLE) ?: ""
        val type = intent.getIntExtra(TYPE, 0)
        // When the extra is missing, as with the open overload that takes no ids, this gives an
        // empty list. The ids are then copied into an ArrayList before being passed to the
        // requester.
        val selectedIds = intent.getLongArrayExtra(SELECTED_USER_IDS)?.toList() ?: emptyList()
        val selectedUsers = ArrayList(selectedIds)
        setTitleName(title)
        setupRecyclerView()
        setupSideBar()
        observeViewModel()

        // A missing TYPE extra becomes 0 before it is mapped. The type and starting ids are given
        // to the requester before the load, so the first result can mark those users as selected.
        val optType = SelectContactOptType.fromStatus(type)
        mConversationsRequester.setType(optType)
        mConversationsRequester.setInitialUserIds(optType,selectedUsers)
        mConversationsRequester.loadAllFriends()

    }

    private fun observeViewModel() {
        mConversationsRequester.selectedContactsResult.observe(this) { selected ->
            binding.contactsSelectedResult.text = "已选中 ${selected.size} 个人"
        }
        mConversationsRequester.createGroupResult.observe(this) { result ->
            when (result.resultType) {
                DataResultType.LOADING -> showLoading()
                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(result.msg())
                }

                DataResultType.SUCCESS -> {
                    dismissLoading()
                    val groupBean=result.result
                    // A null bean means the group exists but was not returned, so the screen stays
                    // open and only shows a toast.
                    if(groupBean==null){
                        showToast("群聊已创建，请从会话列表进入")
                    }else{
                        ConversationActivity.open(this, groupBean)
                        finish()
                    }
                }
            }
        }
        mConversationsRequester.contactsResult.observe(this) { result ->
            LogUtil.i(TAG,"contactsResult ${result.result?.size?:0}")
            when (result.resultType) {
                DataResultType.LOADING -> showLoading()
                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(result.msg())
                }

                DataResultType.SUCCESS -> {
                    dismissLoading()
                    updateContactList(result.result)
                }
            }
        }
        // Whatever the requester emits is put under SELECTED_USERS for the caller of
        // startActivityForResult.
        mConversationsRequester.submitSelectedContactsResult.observe(this){ selected ->
            setResult(Activity.RESULT_OK, Intent().putExtra(SELECTED_USERS, selected))
            finish()
        }
    }

    private fun setupRecyclerView() {
        // Rows are drawn by two delegates, one for section headers and one for selectable friends.
        // A tap on a friend row comes back through the listener to updateUiFriendBeanSelection.
        mAdapter = ContactListAdapter(
            ContactListItemDiffCallback,
            SectionHeaderDelegate(),
            ContactSelectDelegate(
                object : ItemSelectListener {
                    override fun onSelectChangeListener(item: ContactListItem.UiFriendBean) {
                        updateUiFriendBeanSelection(item)
                    }
                }
            ),
        )
        binding.contactsRv.apply {
            layoutManager = LinearLayoutManager(this@SelectContactActivity).apply {
                initialPrefetchItemCount = 10
            }
            adapter = mAdapter
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }
    }

    private fun setupSideBar() {
        binding.contactsQuickIndexBar.setOnLetterSelectedListener { letter ->
            binding.indexLetterTv.text = letter
            binding.indexLetterTv.visibility = View.VISIBLE
            // A letter with no section in the current data still shows the bubble but does not
            // scroll.
            letterPositions[letter]?.let { position ->
                (binding.contactsRv.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(position, 0)
            }

            // Removing every pending callback cancels the hide from earlier letters. The bubble
            // therefore disappears 600 ms after the last letter touched, not after the first.
            mHandler.removeCallbacksAndMessages(null)
            mHandler.postDelayed({ binding.indexLetterTv.visibility = View.GONE }, 600)
        }
    }

    /**
     * Example: Amy(A), Ann(A) and Bob(B) give [Header A, Amy, Ann, Header B, Bob], with A at
     * position 0 and B at position 3, assuming categoryComparator puts A first. Each row's
     * selected flag comes from the requester's current ids, so choices made before a reload are
     * kept.
     */
    private fun updateContactList(contacts: List<UiUserBean>) {
        val selectedIds = mConversationsRequester.selectedContactIds()
        val grouped =
            contacts
                .groupBy { it.category }
                .toSortedMap(categoryComparator)
                .flatMap { (letter, list) ->
                    listOf(ContactListItem.SectionHeader(letter)) +
                            list
                                .sortedBy { it.reality.nickName }
                                .map {
                                    ContactListItem.UiFriendBean(
                                        it.reality,
                                        letter,
                                        selectedIds.contains(it.reality.userId),
                                        it.locked
                                    )
                                }
                }
        // Cleared so that letters from an earlier load do not point at positions that are no
        // longer valid.
        letterPositions.clear()
        // compute letterPositions for sorted letters
        grouped.forEachIndexed { index, item ->
            if (item is ContactListItem.SectionHeader) {
                letterPositions[item.letter] = index
            }
        }
        mAdapter.setItems(grouped)
        // The bar lists only letters that have a section, in the same order as the list.
        binding.contactsQuickIndexBar.setLetters(
            letterPositions.keys.toList()
                .sortedWith(categoryComparator)
        )
    }


    /**
     * The item arrives already holding its new selected state. Only the row with the matching
     * userId is replaced through copy, and all other rows stay the same instances, so the diff
     * callback sees a single changed row.
     */
    private fun updateUiFriendBeanSelection(item: ContactListItem.UiFriendBean) {
        val newList = mAdapter.items.map {
            if (it is ContactListItem.UiFriendBean && it.user.userId == item.user.userId) {
                it.copy(selected = item.selected)  // Use `item.selected` (new selection state)
            } else it
        }
        mAdapter.setItems(newList)
        // extract selected UserBeans here
        val selectedUserBeans = newList
            .filterIsInstance<ContactListItem.UiFriendBean>()
            .filter { it.selected }
            .map { it.user }

        // The whole selected set is rebuilt from the list on every tap, not changed one item at a
        // time. The requester's selectedContactsResult then updates the counter text.
        mConversationsRequester.setSelectedContacts(selectedUserBeans)
    }

    companion object {
        const val TITLE = "title"
        const val TYPE = "type"
        const val SELECTED_USER_IDS = "selected_userids"
        const val SELECTED_USERS = "selected_users"
        /**
         * Starts the screen without expecting a result and with no preselected ids. A context that
         * is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
         */
        fun open(context: Context, title: String, type: SelectContactOptType) {
            val intent = Intent(context, SelectContactActivity::class.java)
            intent.putExtra(TITLE, title)
            intent.putExtra(TYPE, type.code)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * @param selectedUserIds Ids of the users already selected
         */
        fun open(
            activity: Activity,
            title: String,
            type: SelectContactOptType,
            selectedUserIds: ArrayList<Long>,
            requestCode: Int
        ) {
            val intent = Intent(activity, SelectContactActivity::class.java)
            intent.putExtra(TITLE, title)
            intent.putExtra(TYPE, type.code)
            // Sent as a long array because onCreate reads it back with getLongArrayExtra. The
            // chosen users come back in onActivityResult under SELECTED_USERS.
            intent.putExtra(SELECTED_USER_IDS, selectedUserIds.toLongArray())
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
