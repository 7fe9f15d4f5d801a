/*
 * Shows a list of friends grouped by category under section headers, with a letter side bar that
 * jumps to a group, and hands a tapped friend to an activity-scoped requester that shows a confirm
 * dialog. In onViewCreated the list and side bar are built first, then friendsResult is observed,
 * and only then is the load started. On success, updateFriendList flattens the groups into headers
 * and friends and records each header's index in letterPositions. It then gives that list to the
 * adapter and the side bar. The side bar listener reads letterPositions, so its taps only scroll
 * after a successful load.
 */
package cc.branelin.chat.uikit.contact.transpond

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.contact.base.UiUserBean
import cc.branelin.chat.uikit.contact.base.categoryComparator
import cc.branelin.chat.uikit.contact.transpond.delegate.TranspondFriendDelegate
import cc.branelin.chat.uikit.contact.transpond.delegate.TranspondItemDiffCallback
import cc.branelin.chat.uikit.contact.transpond.delegate.TranspondListAdapter
import cc.branelin.chat.uikit.contact.transpond.delegate.TranspondListItem
import cc.branelin.chat.uikit.contact.transpond.delegate.TranspondSectionHeaderDelegate
import cc.branelin.chat.uikit.databinding.CommContactsDatabindingBinding
import com.branelin.base.architecture.BaseFragment
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.ui.page.StateHolder
import com.branelin.comm.LogUtil
import com.kunminx.architecture.ui.page.DataBindingConfig

class TranspondFriendFragment() : BaseFragment() {
    // Kept in the arguments, so that a fragment the system recreates still has it.
    constructor(excludeSystemUser: Boolean) : this() {
        arguments = Bundle().apply { putBoolean(EXCLUDE_SYSTEM_USER, excludeSystemUser) }
    }

    private companion object {
        const val EXCLUDE_SYSTEM_USER = "excludeSystemUser"
    }

    /**
     * requireArguments throws if no Bundle was set. A Bundle without the key gives false.
     */
    val excludeSystemUser: Boolean get() = requireArguments().getBoolean(EXCLUDE_SYSTEM_USER)
    private lateinit var mStates: StateHolder
    private lateinit var mMessageTranspondRequester: MessageTranspondRequester
    private lateinit var mAdapter: TranspondListAdapter
    private lateinit var targetBinding: CommContactsDatabindingBinding

    /**
     * Maps each group letter to the adapter index of its header. It is rebuilt on every successful
     * load and is empty before the first one.
     */
    private val letterPositions = mutableMapOf<String, Int>()
    /**
     * Used only to hide the centre index letter.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun initViewModel() {
        // 初始化共享的ViewModel实例
        mStates = getActivityScopeViewModel(StateHolder::class.java)
        mMessageTranspondRequester = getActivityScopeViewModel(MessageTranspondRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        // mStates is lateinit, so initViewModel must have run before this or the access throws.
        return DataBindingConfig(R.layout.comm_contacts_databinding, BR.vm, mStates)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleName("选择好友")
        // Must be assigned before setupRecyclerView and setupSideBar, which both read it.
        targetBinding = getTargetBinding() as CommContactsDatabindingBinding

        // 设置RecyclerView和适配器
        setupRecyclerView()

        // 设置侧边栏
        setupSideBar()

        // 观察联系人列表数据
        mMessageTranspondRequester.friendsResult.observe(viewLifecycleOwner) { contactsData ->
            LogUtil.i(TAG, "contactsResult ${contactsData.result?.size ?: 0} ${Looper.myLooper()} ${Thread.currentThread()}")
            // Tied to viewLifecycleOwner, so updates stop once the view is destroyed. SUCCESS
            // assumes a non-null result and the !! throws otherwise.
            when (contactsData.resultType) {
                DataResultType.SUCCESS -> updateFriendList(contactsData.result!!)
                DataResultType.LOADING -> showLoading()
                DataResultType.FAIL -> showToast(contactsData.msg())
            }
        }

        // 加载联系人列表
        mMessageTranspondRequester.loadFriendList(excludeSystemUser)
    }

    private fun setupRecyclerView() {
        // 2. 创建所有Delegate实例
        val headerDelegate = TranspondSectionHeaderDelegate()
        // If the fragment is no longer attached, activity is null and the tap does nothing.
        val friendDelegate = TranspondFriendDelegate { uiUserBean ->
            activity?.let { activity ->
                mMessageTranspondRequester.showConfirmDialog(activity, uiUserBean.friend)
            }

        }

        // 3. 创建最终的Adapter，注入我们的DiffCallback
        mAdapter = TranspondListAdapter(
            diffCallback = TranspondItemDiffCallback,
            headerDelegate,
            friendDelegate,
        )

        // Starts with an empty list, so the list is blank until the first SUCCESS.
        mAdapter.setItems(emptyList()) {
            LogUtil.i(
                TAG,
                "Data committed, new size: ${mAdapter.getItems().size}"
            )
        }


        targetBinding.contactsRv.run {
            // The side bar casts this back to LinearLayoutManager, so the cast there depends on it
            // staying one.
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
        }
    }

    private fun setupSideBar() {
        targetBinding.contactsQuickIndexBar.setOnLetterSelectedListener { letter ->
            // 1. 显示中央指示的字母
            targetBinding.indexLetterTv.text = letter
            targetBinding.indexLetterTv.visibility = View.VISIBLE

            // 2. 滚动到相应的组头位置
            letterPositions[letter]?.let { position ->
                (targetBinding.contactsRv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    position,
                    0
                )
            }

            // 3. 一段时间后，隐藏中央字母
            mHandler.removeCallbacksAndMessages(null)
            // Each letter change first cancels the pending hide, so the letter stays visible while
            // the user keeps moving. It hides 600 ms after the last change.
            mHandler.postDelayed({
                targetBinding.indexLetterTv.visibility = View.GONE
            }, 600)
        }
    }

    /**
     * Example: friends in categories B, A, A give a map ordered by categoryComparator. If that
     * order puts A first, the list is [header A, friend, friend, header B, friend], sorted by
     * nickName within each group.
     */
    private fun updateFriendList(friends: List<UiUserBean>) {
        LogUtil.i(TAG, "updateFriendList contacts ${friends.size}")

        val adapterItems = mutableListOf<TranspondListItem>()

// 将 friends 按 category 分组，并对分组的键进行自定义排序
        val groupedContacts = friends.groupBy { it.category }
            .toSortedMap(categoryComparator)

// 遍历分组后的联系人，生成带有分组头部的列表
        groupedContacts.forEach { (letter, contactsInGroup) ->
            // 添加分组头部
            adapterItems.add(TranspondListItem.SectionHeader(letter = letter))

            // 添加该分组下的所有联系人
            contactsInGroup.sortedBy { it.reality.nickName }
                .forEach { contact ->
                    adapterItems.add(
                        TranspondListItem.UiFriendBean(
                            friend = contact.reality,
                            firstLetter = letter, // 使用分组的 letter
                            selected = false // 初始状态为未选中
                        )
                    )
                }
        }

        // 计算每个字母在新列表中的位置
        letterPositions.clear()
        // Every item is counted, headers included, so each stored value is a real adapter
        // position. In the example above, this gives A=0 and B=3.
        var currentPosition = 0
        adapterItems.forEach { item ->
            if (item is TranspondListItem.SectionHeader) {
                letterPositions[item.letter] = currentPosition
            }
            currentPosition++
        }

        // The flat list is rebuilt and replaced as a whole on every result.
        mAdapter.setItems(adapterItems)
        // Redraws the whole list after setItems. The side bar letters are then taken from the keys
        // of letterPositions, sorted again with categoryComparator.
        mAdapter.notifyDataSetChanged()

        // 可选，更新一次侧边栏的字母列表
        targetBinding.contactsQuickIndexBar.setLetters(letterPositions.keys.toList().sortedWith(categoryComparator))
    }
}
