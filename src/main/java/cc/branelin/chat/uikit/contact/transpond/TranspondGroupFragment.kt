/*
 * Lists the user's groups so a message can be forwarded to one of them. StateHolder and
 * MessageTranspondRequester are taken from the activity scope, and the fragment binds the shared
 * transpond layout with a RecyclerView. onViewCreated builds the adapter, starts observing
 * groupsResult and then asks the requester to load groups. Each SUCCESS result is wrapped as
 * TranspondListItem.UiGroupBean rows, and tapping a row asks the requester to show a confirm
 * dialog for that group. initViewModel must set mStates before getDataBindingConfig reads it, or
 * the lateinit access throws.
 */
package cc.branelin.chat.uikit.contact.transpond

import android.os.Bundle
import android.os.Looper
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.contact.transpond.delegate.TranspondGroupDelegate
import cc.branelin.chat.uikit.contact.transpond.delegate.TranspondItemDiffCallback
import cc.branelin.chat.uikit.contact.transpond.delegate.TranspondListAdapter
import cc.branelin.chat.uikit.contact.transpond.delegate.TranspondListItem
import cc.branelin.chat.uikit.databinding.ActivityTranspondDatabindingBinding

import com.branelin.base.architecture.BaseFragment
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.ui.page.StateHolder
import com.branelin.comm.LogUtil
import com.kunminx.architecture.ui.page.DataBindingConfig

/**
 * 群聊列表
 */
class TranspondGroupFragment : BaseFragment() {

    private lateinit var mStates: StateHolder
    private lateinit var mMessageTranspondRequester: MessageTranspondRequester
    private lateinit var targetBinding: ActivityTranspondDatabindingBinding
    private lateinit var mAdapter: TranspondListAdapter

    override fun initViewModel() {
        // Activity scope means the host activity and any fragment asking for the same class get
        // these instances.
        mStates = getActivityScopeViewModel(StateHolder::class.java)
        mMessageTranspondRequester = getActivityScopeViewModel(MessageTranspondRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_transpond_databinding, BR.vm, mStates)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleName("选择群聊")
        // The non-null assertion throws if the base class has not created the binding yet.
        targetBinding = getTargetBinding()!!

        mAdapter = TranspondListAdapter(TranspondItemDiffCallback,
                TranspondGroupDelegate { groupBean ->
                    activity?.let { activity ->
                        mMessageTranspondRequester.showConfirmDialog(activity, groupBean.group)
                    }
                }
            )
        // The adapter starts with an empty list, so the RecyclerView shows no rows until the first
        // SUCCESS result.
        mAdapter.setItems(emptyList()){
            LogUtil.i(TAG,"Data committed, new size: ${mAdapter.items.size}")
        }

        targetBinding.transpondRv.apply {
            layoutManager= LinearLayoutManager(context)
            adapter=mAdapter
        }

        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed.
        mMessageTranspondRequester.groupsResult.observe(viewLifecycleOwner){
            LogUtil.i(TAG,"contactsResult ${it.result?.size ?: 0} ${Looper.myLooper()} ${Thread.currentThread()}")
            when (it.resultType) {
                DataResultType.LOADING -> showLoading()
                DataResultType.FAIL -> showToast(it.msg())
                DataResultType.SUCCESS -> updateGroupList(it.result)
            }
        }
        // Loading starts only after the observer is registered, so the LOADING, FAIL or SUCCESS
        // results of this load reach the observer.
        mMessageTranspondRequester.loadGroupList()
    }

    /**
     * Builds a fresh list with one row per group in the given order, so an empty result clears all
     * rows.
     */
    private fun updateGroupList(groups: List<GroupBean>) {
        LogUtil.i(TAG, "updateGroupList contacts ${groups.size}")
        val data = mutableListOf<TranspondListItem>()
        for (group in groups) {
            data.add(TranspondListItem.UiGroupBean(group = group))
        }
        mAdapter.setItems(data) {
            LogUtil.i(TAG, "updateGroupList notifyDataSetChanged completed")
        }
        mAdapter.notifyDataSetChanged()
    }
}
