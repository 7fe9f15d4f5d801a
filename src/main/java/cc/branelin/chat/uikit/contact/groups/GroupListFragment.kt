/*
 * Shows the user's groups: GroupListRequester loads them and pushes every later change through
 * groupsResult, and this fragment turns each result into a loading indicator, a toast or a redrawn
 * list. initViewModel has to run before getDataBindingConfig, because the binding config reads the
 * lateinit mStates. When the view is created, the fragment registers the requester with its
 * lifecycle, builds the adapter, subscribes to groupsResult and only then starts loadAllGroups. A
 * successful list becomes one UiGroupBean row per group plus a trailing GroupCountItem, and
 * tapping a group row opens its conversation.
 */
package cc.branelin.chat.uikit.contact.groups

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.contact.groups.delegate.GroupCountDelegate
import cc.branelin.chat.uikit.contact.groups.delegate.GroupDelegate
import cc.branelin.chat.uikit.contact.select.SelectContactActivity
import cc.branelin.chat.uikit.contact.select.SelectContactOptType
import cc.branelin.chat.uikit.conversation.ConversationActivity
import cc.branelin.chat.uikit.databinding.FragmentGroupsDatabindingBinding
import com.branelin.base.architecture.BaseFragment
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.comm.LogUtil
import com.kunminx.architecture.ui.page.DataBindingConfig

class GroupListFragment : BaseFragment() {

    private lateinit var mStates: GroupListState
    private lateinit var mGroupListRequester: GroupListRequester
    private lateinit var mAdapter: GroupListAdapter
    private lateinit var targetBinding: FragmentGroupsDatabindingBinding

    override fun initViewModel() {
        mStates = getFragmentScopeViewModel(GroupListState::class.java)
        mGroupListRequester = getFragmentScopeViewModel(
            GroupListRequester::class.java
        )
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(
            R.layout.fragment_groups_databinding,
            BR.vm,
            mStates
        ).addBindingParam(BR.click, ClickProxy())
    }

    inner class ClickProxy {


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifecycle.addObserver(mGroupListRequester)
        titleBar.setTitle("群聊")

        // The !! throws if the base class holds no binding of this type, and every later use of
        // targetBinding depends on it being set here.
        targetBinding = getTargetBinding<FragmentGroupsDatabindingBinding>()!!

        // This must come before the observer below, because updateGroupList writes to mAdapter.
        setupRecyclerView()

        targetBinding.groupsCreateButton.setOnClickListener {
            activity?.let {
                SelectContactActivity.open(it,"发起群聊", SelectContactOptType.CREAT_GROUP)
            }
        }

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so
        // targetBinding and mAdapter are never touched after that.
        mGroupListRequester.groupsResult.observe(viewLifecycleOwner) {

            // The safe call keeps a missing result from throwing; in that case the log shows null
            // as the size.
            LogUtil.i(TAG, "groupsResult ${it.result?.size}")

            when (it.resultType) {
                DataResultType.LOADING -> {
                    showLoading()
                }
                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(it.msg())
                    }
                DataResultType.SUCCESS -> {
                    dismissLoading()
                    val data = it.result
                    updateGroupList(data)
                }
            }
        }

        // The load starts only after the observer is attached, so its result reaches the list;
        // listener-driven changes arrive through the same groupsResult.
        mGroupListRequester.loadAllGroups()
    }

    private fun setupRecyclerView() {

        mAdapter = GroupListAdapter(
            GroupListItemDiffCallback,
            GroupDelegate(this) {
                // Here it is the tapped UiGroupBean, and nothing opens if the fragment is no
                // longer attached to an activity.
                activity?.let { host ->
                    ConversationActivity.open(host, it.group)
                }
            },
            GroupCountDelegate(this)
        )

        targetBinding.groupsRv.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
        }
    }

    private fun updateGroupList(groups: List<GroupBean>) {
        // An empty list shows the empty-state view and hides the RecyclerView; any other list does
        // the opposite.
        targetBinding.groupsEmptyState.visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
        targetBinding.groupsRv.visibility = if (groups.isEmpty()) View.GONE else View.VISIBLE

        // For example, 3 groups give 4 rows with GroupCountItem(3) last, while 0 groups give no
        // rows at all and no count row.
        val uiGroups = groups.map { it.toUiGroupBean() }.toMutableList<GroupListItem>()
        if (groups.isNotEmpty()){
            uiGroups.add(GroupListItem.GroupCountItem(groups.size))
        }


        mAdapter.items = uiGroups
        mAdapter.notifyDataSetChanged()
    }

}
