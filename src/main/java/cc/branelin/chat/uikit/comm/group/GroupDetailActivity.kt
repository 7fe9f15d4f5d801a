package cc.branelin.chat.uikit.comm.group

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.IntentCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.comm.group.delegate.GroupMemberDelegate
import cc.branelin.chat.uikit.comm.group.delegate.GroupMemberOptDelegate
import cc.branelin.chat.uikit.contact.select.SelectContactActivity
import cc.branelin.chat.uikit.converations.ConversationSearchFragment
import cc.branelin.chat.uikit.databinding.ActivityGroupDetailDatabindingBinding
import cc.branelin.chat.uikit.zxing.GroupQRCodeActivity
import com.branelin.base.CommFragmentContainerActivity
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.kunminx.architecture.ui.page.DataBindingConfig

/**
 * 群聊详情：成员（邀请、移出）、群资料修改、置顶、免打扰、群二维码、机器人、清空记录，以及退出或解散。
 */
class GroupDetailActivity : BaseActivity() {
    private lateinit var mStates: GroupDetailState
    private lateinit var mGroupDetailRequester: GroupDetailRequester
    private lateinit var targetBinding: ActivityGroupDetailDatabindingBinding
    private lateinit var mAdapter: GroupMemberListAdapter

    override fun initViewModel() {
        mStates = getActivityScopeViewModel(GroupDetailState::class.java)
        mGroupDetailRequester = getActivityScopeViewModel(GroupDetailRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_group_detail_databinding, BR.vm, mStates)
            .addBindingParam(BR.click, ClickProxy())
    }

    override fun openPrimaryColor(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleName("聊天信息")
        targetBinding = getTargetBinding() as ActivityGroupDetailDatabindingBinding
        val group = IntentCompat.getParcelableExtra(intent, GROUP, GroupBean::class.java)
        if (group == null) {
            showToast("群信息不能为空")
            finish()
            return
        }
        mAdapter = GroupMemberListAdapter(
            GroupMemberItemDiffCallback,
            GroupMemberDelegate(this) { mGroupDetailRequester.toUserDetailPage(this, it.groupMember) },
            GroupMemberOptDelegate(this) { mGroupDetailRequester.optGroupMember(this, it.type) },
        )
        targetBinding.rvGroupMembers.layoutManager = GridLayoutManager(this, 5)
        targetBinding.rvGroupMembers.adapter = mAdapter

        mGroupDetailRequester.groupResult.observe(this) {
            it ?: return@observe
            mStates.groupInfo.set(it)
            targetBinding.groupTop.isChecked = it.isTop()
            targetBinding.groupNoDisturbing.isChecked = it.isNotDisturb()
            updateMembers()
        }
        mGroupDetailRequester.isOwnerResult.observe(this) {
            mStates.isOwner.set(it)
            updateMembers()
        }
        mGroupDetailRequester.groupOwnerResult.observe(this) { it?.let { owner -> mStates.groupOwner.set(owner) } }
        mGroupDetailRequester.groupMembersResult.observe(this) { updateMembers() }
        mGroupDetailRequester.groupInviteCodeResult.observe(this) {
            it ?: return@observe
            when (it.resultType) {
                DataResultType.LOADING -> showLoading()
                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(it.msg())
                }
                DataResultType.SUCCESS -> {
                    dismissLoading()
                    mGroupDetailRequester.mGroup?.let { g -> GroupQRCodeActivity.open(this, it.result, g) }
                }
            }
        }
        observeResult(mGroupDetailRequester.setTopResult) { targetBinding.groupTop.isChecked = mGroupDetailRequester.mGroup?.isTop() == true }
        observeResult(mGroupDetailRequester.setNotDisturbResult) {
            targetBinding.groupNoDisturbing.isChecked = mGroupDetailRequester.mGroup?.isNotDisturb() == true
        }
        observeResult(mGroupDetailRequester.inviteGroupMemberResult, { mGroupDetailRequester.loadGroupMembers() }) { }
        observeResult(mGroupDetailRequester.quitGroupResult, ::finish) { }
        observeResult(mGroupDetailRequester.dissolveGroupResult, ::finish) { }
        targetBinding.groupTop.setOnSwitchChanged { mGroupDetailRequester.setTop(it) }
        targetBinding.groupNoDisturbing.setOnSwitchChanged { mGroupDetailRequester.setNotDisturb(it) }
        setRightView("退出") {
            val owner = mStates.isOwner.get() == true
            AlertDialog.Builder(this).setMessage(if (owner) "解散后所有成员将被移出群聊" else "退出后将不再接收此群聊消息")
                .setNegativeButton("取消", null)
                .setPositiveButton(if (owner) "解散群聊" else "退出群聊") { _, _ ->
                    if (owner) mGroupDetailRequester.toDissolveGroup() else mGroupDetailRequester.toQuitGroup()
                }.show()
        }
        mGroupDetailRequester.setGroup(group)
        mGroupDetailRequester.loadGroupMembers()
    }

    /** Members with the owner first, then invite and, for the owner, remove. */
    private fun updateMembers() {
        val group = mGroupDetailRequester.mGroup ?: return
        val members = mGroupDetailRequester.groupMembersResult.value.orEmpty().filter { it.quit != true }
        val items = members.sortedByDescending { it.userId == group.ownerId }
            .map<_, GroupMemberListItem> { GroupMemberListItem.UiGroupMemberBriefBean(it, it.userId == group.ownerId) }.toMutableList()
        if (!group.isGroupDisabled) {
            items += GroupMemberListItem.UiGroupMemberOpt(R.mipmap.ic_group_member_add, GroupMemberOptType.ADD)
            if (mStates.isOwner.get() == true) items += GroupMemberListItem.UiGroupMemberOpt(R.mipmap.ic_group_member_remove, GroupMemberOptType.REMOVE)
        }
        targetBinding.groupMembersTitle.text = "群成员（${members.size}）"
        mAdapter.items = items
    }

    private fun observeResult(result: MutableLiveData<DataResult<Boolean>?>, onSuccess: () -> Unit = {}, onFail: () -> Unit) {
        result.observe(this) {
            when (it?.resultType) {
                DataResultType.LOADING -> showLoading()
                DataResultType.SUCCESS -> {
                    dismissLoading()
                    onSuccess()
                }
                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(it.msg())
                    onFail()
                }
                null -> {}
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val selected = data?.extras?.get(SelectContactActivity.SELECTED_USERS) as? List<UserBean>
        if (resultCode == Activity.RESULT_OK) mGroupDetailRequester.inviteGroupMembers(selected)
    }

    inner class ClickProxy {
        fun openGroupQr() = mGroupDetailRequester.getGroupQr()
        fun doUpdateGroupName() {
            if (mStates.isOwner.get() == true) mGroupDetailRequester.toUpdateGroupName(this@GroupDetailActivity)
        }
        fun doRemarkGroupName() = mGroupDetailRequester.toRemarkGroupName(this@GroupDetailActivity)
        fun doRemarkNickName() = mGroupDetailRequester.toRemarkNickName(this@GroupDetailActivity)
        fun doUpdateGroupNotice() {
            if (mStates.isOwner.get() == true) mGroupDetailRequester.toUpdateGroupNotice(this@GroupDetailActivity)
        }
        fun openGroupWebhook() = mGroupDetailRequester.openGroupWebhook(this@GroupDetailActivity)
        fun findChatHistorys() = CommFragmentContainerActivity.open(this@GroupDetailActivity, ConversationSearchFragment::class.java)
        fun doClearMessages() {
            AlertDialog.Builder(this@GroupDetailActivity).setMessage("确定清空群聊的聊天记录吗？").setNegativeButton("取消", null)
                .setPositiveButton("清空") { _, _ -> mGroupDetailRequester.toClearMessages() }.show()
        }
        fun doSendMessage() = mGroupDetailRequester.toSendMessagePage(this@GroupDetailActivity)
    }

    companion object {
        const val GROUP = "group"

        fun open(context: Context, group: GroupBean) = context.startActivity(newIntent(context, group))

        fun newIntent(context: Context, group: GroupBean): Intent = Intent(context, GroupDetailActivity::class.java).apply {
            putExtra(GROUP, group)
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
