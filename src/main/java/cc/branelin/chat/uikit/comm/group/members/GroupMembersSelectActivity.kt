/*
 * Lets the user pick members of one group from a list split into letter sections, then either
 * returns them as mention targets or asks for them to be kicked. The group arrives as an intent
 * extra, and the mode extra defaults to kick when absent. The requester view model loads the
 * members, holds the current selection and performs the kick, and the activity reacts to its three
 * observed results. Taps on a row go through the select delegate into updateItemSelection, which
 * rebuilds the adapter list and pushes the selected members back to the requester, which in turn
 * enables or disables the title bar's right button. updateContactList fills letterPositions, which
 * the quick index bar uses to scroll.
 */
package cc.branelin.chat.uikit.comm.group.members

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.comm.group.GroupMemberItemDiffCallback
import cc.branelin.chat.uikit.comm.group.GroupMemberListAdapter
import cc.branelin.chat.uikit.comm.group.GroupMemberListItem
import cc.branelin.chat.uikit.comm.group.UiGroupMemberBean
import cc.branelin.chat.uikit.comm.group.delegate.GroupMemberSelectDelegate
import cc.branelin.chat.uikit.comm.group.delegate.ItemSelectListener
import cc.branelin.chat.uikit.databinding.ActivityGroupMembersManagerDatabindingBinding
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResultType
import com.kunminx.architecture.ui.page.DataBindingConfig

class GroupMembersSelectActivity : BaseActivity() {
    companion object {
        const val GROUP = "group"
        const val MODE = "mode"
        const val MODE_MENTION = "mention"
        const val MODE_KICK = "kick"
        const val RESULT_MEMBER_IDS = "memberIds"
        const val RESULT_MEMBER_NAMES = "memberNames"

        /**
         * Puts no MODE extra, so the screen opens in kick mode; NEW_TASK is added only when the
         * caller is not an Activity, since starting an activity from another context needs it.
         */
        fun open(context: Context, group: GroupBean) {
            val intent = Intent(context, GroupMembersSelectActivity::class.java)
            intent.putExtra(GROUP, group)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Meant to be launched for a result; on success the result holds RESULT_MEMBER_IDS and
         * RESULT_MEMBER_NAMES in the same order.
         */
        fun newMentionIntent(context: Context, group: GroupBean): Intent {
            val intent = Intent(context, GroupMembersSelectActivity::class.java)
            intent.putExtra(GROUP, group)
            intent.putExtra(MODE, MODE_MENTION)
            return intent
        }
    }

    private lateinit var mGroupMembersManagerRequester: GroupMembersSelectRequester

    private lateinit var mAdapter: GroupMemberListAdapter

    private lateinit var targetBinding: ActivityGroupMembersManagerDatabindingBinding

    private lateinit var mStates: GroupMembersSelectState



    /**
     * getDataBindingConfig passes mStates, so this must run before it or the lateinit field
     * throws.
     */
    override fun initViewModel() {
        mStates = getActivityScopeViewModel(GroupMembersSelectState::class.java)
        mGroupMembersManagerRequester = getActivityScopeViewModel(GroupMembersSelectRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_group_members_manager_databinding, BR.vm, mStates)
            .addBindingParam(BR.click, ClickProxy())
    }

    // Index bar letter -> first adapter position of that category
    private val letterPositions = mutableMapOf<String, Int>()

    /**
     * Used only to hide the index letter overlay after a delay.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    inner class ClickProxy {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // API 33 and up use the typed getter, older versions the deprecated one with a safe cast;
        // a missing or wrongly typed extra finishes the screen before any view setup runs.
        val group = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(GROUP, GroupBean::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>(GROUP) as? GroupBean
        }) ?: run {
            finish()
            return
        }
        val mode = intent.getStringExtra(MODE) ?: MODE_KICK

        setGroupMemeberTitle(0, mode)
        // Mention mode returns the selection at once; kick mode only starts the request, and its
        // outcome arrives through kickGroupMembersResult.
        setRightView(if (mode == MODE_MENTION) "完成" else "踢出") {
            if (mode == MODE_MENTION) {
                finishMentionSelection()
            } else {
                mGroupMembersManagerRequester.kickGroupMembers()
            }
        }
        // The button stays disabled until selectedGroupMembersResult reports a non-empty list.
        updateRightBtn(false)

        targetBinding = getTargetBinding() as ActivityGroupMembersManagerDatabindingBinding
        setupRecyclerView()
        setupSideBar()

        // Observe member list, selection and kick result
        mGroupMembersManagerRequester.groupMembersResult.observe(this) { groupMembers ->
            setGroupMemeberTitle(groupMembers.size, mode)
            updateContactList(groupMembers)
        }

        mGroupMembersManagerRequester.selectedGroupMembersResult.observe(this) {
            updateRightBtn(it.isNotEmpty())
        }

        // Loading shows a spinner, failure shows the message and keeps the screen open, and
        // success closes it.
        mGroupMembersManagerRequester.kickGroupMembersResult.observe(this) { result ->
            when (result.resultType) {
                DataResultType.LOADING -> {
                    showLoading()
                }
                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(result.msg())
                }
                DataResultType.SUCCESS -> {
                    dismissLoading()
                    showToast("移除成功")
                    finish()
                }
            }
        }

        // The group is set before the load so the requester knows which members to fetch.
        mGroupMembersManagerRequester.setGroup(group)
        mGroupMembersManagerRequester.loadGroupMembers()
    }

    /**
     * Grey text with isClickable false blocks taps on the right view; the primary colour marks it
     * usable.
     */
    private fun updateRightBtn(isClickable: Boolean) {
        if (isClickable) {
            val titleBar = titleBar
            titleBar.rightView.setTextColor(ContextCompat.getColor(this, com.branelin.base.R.color.cszn_primary))
            titleBar.rightView.isClickable = true
        } else {
            val titleBar = titleBar
            titleBar.rightView.setTextColor(ContextCompat.getColor(this, com.branelin.base.R.color.cszn_text_light_gray))
            titleBar.rightView.isClickable = false
        }
    }

    private fun setGroupMemeberTitle(count: Int, mode: String) {
        val title = if (mode == MODE_MENTION) "选择提醒的人" else "聊天成员"
        if (count == 0) {
            setTitleName(title)
        } else {
            setTitleName("$title($count)")
        }
    }

    /**
     * Names fall back to the user id when the nickname is null or blank, so member 42 with a blank
     * nickname is returned as "42"; ids and names share indexes.
     */
    private fun finishMentionSelection() {
        val selected = mGroupMembersManagerRequester.selectedGroupMembersResult.value.orEmpty()
        setResult(RESULT_OK, Intent().apply {
            putExtra(RESULT_MEMBER_IDS, selected.map { it.userId }.toLongArray())
            putStringArrayListExtra(
                RESULT_MEMBER_NAMES,
                ArrayList(selected.map { member ->
                    member.showNickName?.takeIf { it.isNotBlank() } ?: member.userId.toString()
                })
            )
        })
        finish()
    }

    private fun setupRecyclerView() {
        mAdapter = GroupMemberListAdapter(
            GroupMemberItemDiffCallback,
            GroupMemberSelectDelegate(object : ItemSelectListener {
                override fun onSelectChangeListener(item: GroupMemberListItem.UiGroupMemberSelectBean) {
                    updateItemSelection(item)
                }
            })
        )

        targetBinding.groupMemebersRv.layoutManager = LinearLayoutManager(this)
        targetBinding.groupMemebersRv.adapter = mAdapter
    }

    private fun setupSideBar() {
        targetBinding.groupMemebersQuickIndexBar.setOnLetterSelectedListener { letter ->
            targetBinding.indexLetterTv.text = letter
            targetBinding.indexLetterTv.visibility = View.VISIBLE
            // A letter with no members still shows the overlay but does not scroll.
            letterPositions[letter]?.let { position ->
                (targetBinding.groupMemebersRv.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(position, 0)
            }
            // Each letter press schedules its own hide 500 ms later. Earlier posts are removed first.
            mHandler.removeCallbacksAndMessages(null)
            mHandler.postDelayed({
                targetBinding.indexLetterTv.visibility = View.GONE
            }, 500)
        }
    }

    /**
     * toSortedMap orders categories by natural String order, and each category maps to the index
     * of its first row: with three members in "A" and two in "B", "A" maps to 0 and "B" to 3.
     * Every row is rebuilt unselected.
     */
    private fun updateContactList(groupMemebers: List<UiGroupMemberBean>) {
        // Group by category
        val grouped = groupMemebers.groupBy { it.category }.toSortedMap()

        // Build flat list, members of each category sorted by nickname
        val items = mutableListOf<GroupMemberListItem>()

        // Cleared first so that letters of an earlier list cannot point into the new one.
        letterPositions.clear()
        grouped.forEach { (category, contacts) ->
            letterPositions[category] = items.size
            items.addAll(contacts.sortedBy { it.reality.showNickName }
                .map { GroupMemberListItem.UiGroupMemberSelectBean(it.reality, category, false) })
        }

        mAdapter.setItems(items)
        // Posted to the RecyclerView queue so the refresh runs after the current frame's work.
        targetBinding.groupMemebersRv.post {
            mAdapter.notifyDataSetChanged()
        }
        // The index bar shows only the categories that actually have members.
        targetBinding.groupMemebersQuickIndexBar.setLetters(letterPositions.keys.sorted())
    }

    /**
     * Works on a copy of the list, replaces the row whose userId matches the changed item, then
     * recomputes the whole selection.
     */
    private fun updateItemSelection(item: GroupMemberListItem.UiGroupMemberSelectBean) {
        val currentItems = ArrayList(mAdapter.getItems())
        val index = currentItems.indexOfFirst {
            it is GroupMemberListItem.UiGroupMemberSelectBean &&
                    it.groupMember.userId == item.groupMember.userId
        }
        if (index != -1) {
            currentItems[index] = item
            mAdapter.setItems(currentItems)
            targetBinding.groupMemebersRv.post {
                mAdapter.notifyItemChanged(index)
            }
        }
        // Read from the adapter after setItems, so the selection sent to the requester reflects
        // this change.
        val selected = mAdapter.getItems().filterIsInstance<GroupMemberListItem.UiGroupMemberSelectBean>()
            .filter { it.selected }.map { it.groupMember }
        mGroupMembersManagerRequester.setSelectedGroupMembers(selected)
    }

    override fun openPrimaryColor(): Boolean {
        return false
    }
}
