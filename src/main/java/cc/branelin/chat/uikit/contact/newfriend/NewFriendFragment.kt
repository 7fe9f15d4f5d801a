/*
 * Shows the user's incoming friend applications in sectioned time groups and lets pending ones be
 * accepted. The requester view model loads and accepts applications, and it is registered as an
 * observer of the fragment's lifecycle. The fragment watches the requester's two results to switch
 * between the loading, error, empty and list views, and it reloads the list after each accepted
 * application. Loaded applications are given a time label, grouped, ordered, and flattened with
 * header rows into the adapter. Pressing back marks all applications as checked before the
 * activity handles the back press.
 */
package cc.branelin.chat.uikit.contact.newfriend

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import cc.branelin.chat.client.data.FriendApplyStatus
import cc.branelin.chat.client.data.bean.FriendApplyBean
import cc.branelin.chat.client.ext.toUserBean
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.comm.user.UserDetailsActivity
import cc.branelin.chat.uikit.contact.newfriend.delegate.NewFriendDelegate
import cc.branelin.chat.uikit.contact.newfriend.delegate.SectionHeaderDelegate
import cc.branelin.chat.uikit.databinding.FragmentNewFriendsDatabindingBinding
import com.branelin.base.architecture.BaseFragment
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.comm.LogUtil
import com.kunminx.architecture.ui.page.DataBindingConfig
import java.util.Calendar

class NewFriendFragment : BaseFragment() {

    /**
     * Fragment-scoped state that is bound to the layout as BR.vm. It must be set in initViewModel
     * before getDataBindingConfig reads it, or the lateinit access throws.
     */
    private lateinit var mStates: NewFriendState
    private lateinit var mNewFriendRequester: NewFriendRequester

    private lateinit var mAdapter: NewFriendListAdapter
    /**
     * Assigned in onViewCreated before setupRecyclerView and before the observers that touch the
     * layout's views.
     */
    private lateinit var targetBinding : FragmentNewFriendsDatabindingBinding

    override fun initViewModel() {
        mStates =  getFragmentScopeViewModel(NewFriendState::class.java)
        mNewFriendRequester =  getFragmentScopeViewModel(NewFriendRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.fragment_new_friends_databinding, BR.vm, mStates)
            .addBindingParam(BR.click, ClickProxy())
    }

    /**
     * Bound to the layout as BR.click. Retrying reloads the list, so LOADING hides the error view
     * again.
     */
    inner class ClickProxy() {

        fun onRetry() {
            mNewFriendRequester.loadAllFriendApplys()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycle.addObserver(mNewFriendRequester)

        // 拦截 Fragment 内所有返回键事件
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                ChatLogUtil.i(TAG,"#### handleOnBackPressed")
                // Runs before the callback is disabled, so every back press out of this screen
                // marks the applications as checked.
                mNewFriendRequester.markAllFriendApplysAsChecked()
                // 1. 先释放回调，让系统后续处理返回
                isEnabled = false
                // 2. 继续处理 Activity 的返回逻辑
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        })

        // 设置标题
        setTitleName("新的朋友")

        targetBinding = getTargetBinding() as FragmentNewFriendsDatabindingBinding

        // 设置 RecyclerView
        setupRecyclerView()

        // 观察 ViewModel 数据
        mNewFriendRequester.friendApplysResult.observe(viewLifecycleOwner) { dataResource ->
            LogUtil.i(TAG,"friendApplysResult " + dataResource.result?.size)
            // LOADING leaves the list's visibility alone. SUCCESS sets the list and empty views
            // through updateNewFriendList. FAIL hides both and shows the error panel.
            when (dataResource.resultType) {
                DataResultType.LOADING -> {
                    targetBinding.friendApplysError.visibility = View.GONE
                    targetBinding.friendApplysEmpty.visibility = View.GONE
                    showLoading()
                }
                DataResultType.SUCCESS -> {
                    dismissLoading()
                    targetBinding.friendApplysError.visibility = View.GONE
                    updateNewFriendList(dataResource.result)
                }
                DataResultType.FAIL -> {
                    dismissLoading()
                    targetBinding.friendApplysRv.visibility = View.GONE
                    targetBinding.friendApplysEmpty.visibility = View.GONE
                    targetBinding.friendApplysError.visibility = View.VISIBLE
                    // Falls back to the default failure text when the message is blank.
                    targetBinding.friendApplysErrorMessage.text = dataResource.msg().ifBlank { "加载失败，请重试" }
                }
            }
        }

        mNewFriendRequester.friendApplyAgreensResult.observe(viewLifecycleOwner) { dataResource ->
            LogUtil.i(TAG,"friendApplyAgreensResult " + dataResource.result)
            when (dataResource.resultType){
                DataResultType.LOADING -> {
                    showLoading()
                }
                DataResultType.SUCCESS -> {
                    dismissLoading()
                    showToast("已验证通过，快去聊天吧")
                    // Reloads the list so the accepted application appears with its new status.
                    mNewFriendRequester.loadAllFriendApplys()
                }
                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(dataResource.msg())
                }
            }
        }

        // 加载数据
        mNewFriendRequester.loadAllFriendApplys()
    }

    private fun setupRecyclerView() {
        mAdapter = NewFriendListAdapter(
            NewFriendItemDiffCallback,
            SectionHeaderDelegate(),
            NewFriendDelegate(
                onItemClick = {
                    activity?.apply {
                        // Opens the sender's details only while the fragment is attached to an
                        // activity.
                        UserDetailsActivity.open(this,it.friend.toUserBean())
                    }
                },
                onAgreenClick = {
                    // 处理同意好友申请：仅待处理的申请可同意，成功后重新加载列表
                    if (FriendApplyStatus.WAIT == it.friend.status) {
                        agreedAddFriend(it.friend)
                    }
                }
            )
        )

        targetBinding.friendApplysRv.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
        }
    }

    private fun updateNewFriendList(contacts: List<FriendApplyBean>) {
        ChatLogUtil.i(TAG,"updateNewFriendList " + contacts.size)
        // With an empty list, the empty view is shown and the RecyclerView is hidden. Either way,
        // the adapter still receives the resulting empty list.
        targetBinding.friendApplysEmpty.visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
        targetBinding.friendApplysRv.visibility = if (contacts.isEmpty()) View.GONE else View.VISIBLE

        val now = System.currentTimeMillis()
        // A single Calendar is shared by all items, and getTimeCategory overwrites its time on
        // each call.
        val calendar = Calendar.getInstance()

        // 给每个item归类
        val addedFriendList = contacts.map {
            val timeCategory = getTimeCategory(calendar, now, it.createTime)
            NewFriendListItem.UiFriendApply(it, timeCategory)
        }

        // 分组
        val grouped = addedFriendList.groupBy { it.timeCategory }

        val sortedList = mutableListOf<NewFriendListItem>()

        // 排序规则：近三天、本周、本月，其余最后
        grouped.toSortedMap(compareByDescending {
            when (it) {
                "近三天" -> 3
                "本周" -> 2
                "本月" -> 1
                else -> 0
            }
        })
            .forEach { (date, items) ->
                sortedList.add(NewFriendListItem.SectionHeader(date))
                // Within a section, entries are newest first. A null createTime counts as lower
                // than any value, so it sorts last.
                sortedList.addAll(items.sortedByDescending { contact -> contact.friend.createTime })
            }

        mAdapter.setItems(sortedList)
        // Forces every row to rebind.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Compares day-of-year in the Calendar's default zone, and only within the same year. With
     * today as day 100, a day of 98 or later is 近三天 (98 >= 98), day 95 is 本周 (95 >= 94), and day
     * 60 is 本月, even though it falls in an earlier month. Any date from another year, or a null
     * time, is 更早.
     */
    private fun getTimeCategory(calendar: Calendar, now: Long, createTime: Long?): String {
        if (createTime == null) return "更早"
        calendar.timeInMillis = now
        val currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        val currentYear = calendar.get(Calendar.YEAR)

        calendar.timeInMillis = createTime
        val contactDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        val contactYear = calendar.get(Calendar.YEAR)

        return when {
            contactYear == currentYear && contactDayOfYear >= currentDayOfYear - 2 -> "近三天"
            contactYear == currentYear && contactDayOfYear >= currentDayOfYear - 6 -> "本周"
            contactYear == currentYear -> "本月"
            else -> "更早"
        }
    }

    /**
     * Only starts the request. Its result arrives through the friendApplyAgreensResult observer.
     */
    fun agreedAddFriend(friendApply: FriendApplyBean) {
        mNewFriendRequester.agreedAddFriend(friendApply)
    }

}
