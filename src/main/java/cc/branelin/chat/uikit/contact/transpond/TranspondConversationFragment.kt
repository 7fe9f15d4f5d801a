/*
 * Shows the targets a message can be forwarded to: two fixed entries that hand off to the host
 * activity to pick friends or groups, a section header, then recent conversations. The StateHolder
 * and MessageTranspondRequester are activity-scoped, so this fragment shares them with the host
 * activity. On view creation it builds the adapter, binds the RecyclerView, observes the
 * requester's conversation result and only then starts the load. A SUCCESS result rebuilds the
 * whole item list, and tapping a conversation asks the requester to show a confirm dialog.
 */
package cc.branelin.chat.uikit.contact.transpond

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.contact.transpond.delegate.TranspondCommEntryDelegate
import cc.branelin.chat.uikit.contact.transpond.delegate.TranspondConverationsDelegate
import cc.branelin.chat.uikit.contact.transpond.delegate.TranspondItemDiffCallback
import cc.branelin.chat.uikit.contact.transpond.delegate.TranspondListAdapter
import cc.branelin.chat.uikit.contact.transpond.delegate.TranspondListItem
import cc.branelin.chat.uikit.contact.transpond.delegate.TranspondSectionHeaderDelegate
import cc.branelin.chat.uikit.databinding.ActivityTranspondDatabindingBinding
import com.branelin.base.architecture.BaseFragment
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.ui.page.StateHolder
import com.branelin.comm.LogUtil
import com.kunminx.architecture.ui.page.DataBindingConfig

class TranspondConversationFragment : BaseFragment() {
    // The host activity listens, so a fragment the system recreates still reaches it.
    private val transpondTypeListener get() = requireActivity() as TranspondTypeListener
    private lateinit var mStates: StateHolder
    private lateinit var mMessageTranspondRequester: MessageTranspondRequester

    /**
     * mStates must be assigned here before getDataBindingConfig reads it, or the lateinit access
     * throws.
     */
    override fun initViewModel() {
        mStates = getActivityScopeViewModel(StateHolder::class.java)
        mMessageTranspondRequester = getActivityScopeViewModel(MessageTranspondRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_transpond_databinding, BR.vm, mStates)
    }

    private lateinit var targetBinding: ActivityTranspondDatabindingBinding
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleName("选择聊天")
        // The cast throws if the target binding is not of this type, and the !! throws if it is
        // null.
        targetBinding = (getTargetBinding() as ActivityTranspondDatabindingBinding?)!!

        mAdapter = TranspondListAdapter(
            TranspondItemDiffCallback,
            TranspondSectionHeaderDelegate(),
            TranspondConverationsDelegate {
                // If the fragment is detached when the tap arrives, activity is null and the tap
                // does nothing.
                activity?.let { activity ->
                    mMessageTranspondRequester.showConfirmDialog(activity, it.conversation)
                }
            },
            TranspondCommEntryDelegate {
                when(it.type){
                    // Each call casts requireActivity() again, so it throws if the fragment is
                    // detached or the host does not implement TranspondTypeListener.
                    TranspondListItem.TranspondCommEntryType.FRIEND -> transpondTypeListener.selectedFriends()
                    TranspondListItem.TranspondCommEntryType.GROUPS -> transpondTypeListener.selectedGroups()
                }
            }
        )
        // The list starts empty, so the RecyclerView shows no rows until the first SUCCESS result.
        mAdapter.setItems(emptyList()) {
            LogUtil.i(TAG, "Data committed, new size: ${mAdapter.getItems().size}")
        }
        targetBinding.transpondRv.also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mAdapter
        }

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and a recreated
        // view registers a fresh observer.
        mMessageTranspondRequester.conversationsResult.observe(viewLifecycleOwner){ dataResult ->
            LogUtil.i(TAG, "contactsResult ${dataResult.result?.size ?: 0} ${Looper.myLooper()} ${Thread.currentThread()}")
            when (dataResult.resultType) {
                DataResultType.LOADING -> { showLoading() }
                DataResultType.FAIL -> { showToast(dataResult.msg()) }
                DataResultType.SUCCESS -> {
                    updateConversationList(dataResult.result)
                }
            }
        }
        // Called after observe is registered, so a result the requester posts for this load
        // reaches the observer.
        mMessageTranspondRequester.loadConversationList()
    }

    /**
     * Order is FRIEND entry, GROUPS entry, header, then one row per conversation in input order.
     * For example, 3 conversations give 6 items, and an empty list gives 3 items with a header
     * over no rows.
     */
    private fun updateConversationList(contacts: List<ConversationBean>) {
        LogUtil.i(TAG, "updateContactList contacts ${contacts.size}")
        val listItemList = mutableListOf<TranspondListItem>()
        listItemList.add(TranspondListItem.TranspondCommEntry(
            type = TranspondListItem.TranspondCommEntryType.FRIEND,
            icon = "res_id:${R.mipmap.contacts_friends}",
            title = "联系人",
            null,
            0
        ))
        listItemList.add(TranspondListItem.TranspondCommEntry(
            type = TranspondListItem.TranspondCommEntryType.GROUPS,
            icon = "res_id:${R.mipmap.contacts_groups}",
            title = "群聊",
            null,
            0
        ))
        listItemList.add(TranspondListItem.SectionHeader("最近聊天"))
        contacts.forEach {
            listItemList.add(TranspondListItem.UiConverationBean(it))
        }
        mAdapter.setItems(listItemList){
            LogUtil.i(TAG, "updateContactList notifyDataSetChanged completed")
        }
        // Forces every row to rebind at once, on top of whatever updates setItems dispatches.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Assigned in onViewCreated, so any use before then throws.
     */
    private lateinit var mAdapter: TranspondListAdapter
}
