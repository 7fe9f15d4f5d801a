/*
 * Shows the contact list and keeps it in step with a ContactListRequester's LiveData. A successful
 * contacts result is flattened into one item list: a new-friend entry, a groups entry, a section
 * header for each category with its friends sorted by nickname, and a friend-count footer. The
 * same pass records each header's index so the quick index bar can scroll to it. New-friend apply
 * updates replace only the first row. initViewModel must run before getDataBindingConfig, because
 * that reads mStates, and the adapter must exist before the observers are registered.
 */
package cc.branelin.chat.uikit.contact

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cc.branelin.chat.client.data.bean.NewFriendApplyInfo
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.comm.BaseHomeFragment
import cc.branelin.chat.uikit.comm.user.UserDetailsActivity
import cc.branelin.chat.uikit.contact.base.ContactListAdapter
import cc.branelin.chat.uikit.contact.base.ContactListItem
import cc.branelin.chat.uikit.contact.base.ContactListItemDiffCallback
import cc.branelin.chat.uikit.contact.base.UiUserBean
import cc.branelin.chat.uikit.contact.base.categoryComparator
import cc.branelin.chat.uikit.contact.base.delegate.ContactDelegate
import cc.branelin.chat.uikit.contact.base.delegate.ContactsCommEntryDelegate
import cc.branelin.chat.uikit.contact.base.delegate.FriendCountDelegate
import cc.branelin.chat.uikit.contact.base.delegate.SectionHeaderDelegate
import cc.branelin.chat.uikit.contact.groups.GroupListFragment
import cc.branelin.chat.uikit.contact.newfriend.NewFriendFragment
import cc.branelin.chat.uikit.databinding.CommContactsDatabindingBinding
import cc.branelin.chat.uikit.ext.getUserAvatar
import com.branelin.base.CommFragmentContainerActivity
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.ui.page.StateHolder
import com.branelin.comm.LogUtil
import com.kunminx.architecture.ui.page.DataBindingConfig

class ChatContactsFragment : BaseHomeFragment() {

    private lateinit var mStates: StateHolder
    private lateinit var mConversationsRequester: ContactListRequester
    /**
     * Header letter to adapter index, cleared and rebuilt on every contact list update and read by
     * the side bar listener.
     */
    private val letterPositions = mutableMapOf<String, Int>()
    private lateinit var mAdapter: ContactListAdapter
    private lateinit var targetBinding: CommContactsDatabindingBinding
    /**
     * Bound to the main looper, so the delayed hide of the letter bubble runs on the UI thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    override fun initViewModel() {
        super.initViewModel()
        // Fragment-scoped, so the state and requester survive view recreation within this
        // fragment.
        mStates = getFragmentScopeViewModel(StateHolder::class.java)
        mConversationsRequester = getFragmentScopeViewModel(ContactListRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.comm_contacts_databinding, BR.vm, mStates)
            .addBindingParam(BR.click, ClickProxy())
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The requester is a lifecycle observer of the fragment itself, not of the view lifecycle
        // used by the LiveData observers below.
        lifecycle.addObserver(mConversationsRequester)
        targetBinding = getTargetBinding() as CommContactsDatabindingBinding

        // Must come before the observers, since both of them call into mAdapter.
        setupRecyclerView()
        setupSideBar()

        mConversationsRequester.contactsResult.observe(viewLifecycleOwner) { result ->
            LogUtil.i(TAG, "contactsResult ${result.result?.size ?: 0} ${Looper.myLooper()} ${Thread.currentThread()}")
            // LOADING and FAIL leave the current list untouched; only SUCCESS rebuilds it.
            when (result.resultType) {
                DataResultType.LOADING -> showLoading()
                DataResultType.FAIL -> showToast(result.msg())
                DataResultType.SUCCESS -> updateContactList(result.result)
            }
        }

        mConversationsRequester.newFriendApplyInfoResult.observe(viewLifecycleOwner) {
            updateNewFriendApplyInfo(it)
        }

        mConversationsRequester.initLoad()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not just the first one.
        mConversationsRequester.onPageStart()
    }

    private fun setupRecyclerView() {
        mAdapter = ContactListAdapter(
            ContactListItemDiffCallback,
            SectionHeaderDelegate(),
            ContactDelegate {
                activity?.let { act -> UserDetailsActivity.open(act, it.user) }
            },
            ContactsCommEntryDelegate {
                activity?.let { act ->
                    when (it.type) {
                        ContactListItem.CommEntryType.GROUPS -> CommFragmentContainerActivity.open(
                            act,
                            GroupListFragment::class.java
                        )
                        else -> CommFragmentContainerActivity.open(
                            act,
                            NewFriendFragment::class.java
                        )
                    }
                }

            },
            FriendCountDelegate()
        ).apply {
            // Starts empty, so updateNewFriendApplyInfo does nothing until the first successful
            // contacts result arrives.
            setItems(emptyList()) { LogUtil.i(TAG, "Data committed, new size: ${items.size}") }
        }

        targetBinding.contactsRv.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
        }
    }

    private fun setupSideBar() {
        targetBinding.contactsQuickIndexBar.setOnLetterSelectedListener { letter ->
            targetBinding.indexLetterTv.text = letter
            targetBinding.indexLetterTv.visibility = View.VISIBLE
            // A letter with no section header gives null here, so the bubble shows but the list
            // does not scroll.
            val position = letterPositions[letter]
            position?.let {
                val layoutManager = targetBinding.contactsRv.layoutManager as LinearLayoutManager
                // An offset of 0 puts the header flush with the top of the list.
                layoutManager.scrollToPositionWithOffset(it, 0)
            }

            // Each selection posts its own hide 600 ms later. Earlier posts are removed first.
            mHandler.removeCallbacksAndMessages(null)
            mHandler.postDelayed({
                targetBinding.indexLetterTv.visibility = View.GONE
            }, 600)
        }
    }

    private fun updateContactList(contacts: List<UiUserBean>) {
        val items = mutableListOf<ContactListItem>()
        items.add(
            getNewFriendEntry(mConversationsRequester.newFriendApplyInfo)
        )

        items.add(
            ContactListItem.CommEntry(
                ContactListItem.CommEntryType.GROUPS,
                "res_id:${R.mipmap.contacts_groups}",
                "群聊",
                null,
                0
            )
        )

        // Categories are ordered by categoryComparator; the friends inside each one are then
        // ordered by nickname.
        val groupedContacts = contacts.groupBy { it.category }.toSortedMap(categoryComparator)

        for ((category, friends) in groupedContacts) {
            items.add(ContactListItem.SectionHeader(category))
            friends.sortedBy { it.reality.nickName }.forEach {
                items.add(
                    ContactListItem.UiFriendBean(it.reality, category, false)
                )
            }
        }

        // Contacts in the "#" category are not counted as friends.
        val friendCount = contacts.filter { it.category != "#" }.size

        items.add(ContactListItem.FriendCountItem(friendCount))


        // The two entry rows take indices 0 and 1, so the first header sits at 2. If that category
        // holds 3 friends, the next header sits at 6.
        letterPositions.clear()
        items.forEachIndexed { index, item ->
            if (item is ContactListItem.SectionHeader) {
                letterPositions[item.letter] = index
            }
        }
        mAdapter.setItems(items)
        mAdapter.notifyDataSetChanged()
        // The letters are sorted with the same comparator as the sections, so the bar order
        // matches the list order.
        targetBinding.contactsQuickIndexBar.setLetters(letterPositions.keys.sortedWith(categoryComparator))
    }

    private fun getNewFriendEntry(newFriendApplyInfo: NewFriendApplyInfo?): ContactListItem.CommEntry {
        // A null info or a null latest applicant both give the static entry with icon and label
        // and a count of 0.
        return if (newFriendApplyInfo?.latest == null) {
            ContactListItem.CommEntry(
                ContactListItem.CommEntryType.NEW_FRIEND,
                "res_id:${R.mipmap.contacts_new_friends}",
                "新的朋友",
                null,
                0
            )
        } else {
            // Read again with !! because the null check above was made on a property of another
            // object, which does not smart-cast.
            val latest = newFriendApplyInfo.latest!!
            // Shows the latest applicant's avatar and nickname, with the unchecked count as the
            // badge value.
            ContactListItem.CommEntry(
                ContactListItem.CommEntryType.NEW_FRIEND,
                getUserAvatar(latest.headImage),
                "${latest.nickName}",
                "对方添加你为好友",
                newFriendApplyInfo.unCheckedCount
            )
        }
    }

    private fun updateNewFriendApplyInfo(newFriendApplyInfo: NewFriendApplyInfo?) {
        val item = getNewFriendEntry(newFriendApplyInfo)
        // Before the first successful contacts load the list is empty. The entry then appears
        // later through the requester's newFriendApplyInfo, which updateContactList reads.
        if (mAdapter.items.isNotEmpty()) {
            val currentList = mAdapter.items.toMutableList()
            // The "New Friends" entry is always the first item.
            currentList[0] = item

            mAdapter.setItems(currentList)
            // Only row 0 is refreshed; the rest of the list and letterPositions stay valid because
            // the item count does not change.
            mAdapter.notifyItemChanged(0)
        }
    }

    inner class ClickProxy {

    }
}
