/*
 * Shows a screen for joining a group from a GroupInviteInfoData passed in the launching intent. It
 * closes at once if that extra is missing. Otherwise it shows the group name and watches
 * GroupJoinRequester for an avatar result and a join result. It then passes the invite info to the
 * requester. A bound click calls the requester to join, and a successful join opens the
 * conversation and closes this screen.
 */
package cc.branelin.chat.uikit.comm.group.join

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.conversation.ConversationActivity
import cc.branelin.chat.uikit.data.GroupInviteInfoData
import cc.branelin.chat.uikit.databinding.ActivityGroupJoinDatabindingBinding
import cc.branelin.chat.uikit.ext.loadGroupAvatar

import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResultType
import com.kunminx.architecture.ui.page.DataBindingConfig

/**
 * 加入群界面
 */
class GroupJoinActivity : BaseActivity() {

    companion object {
        const val GROUP_INVITE_INFO = "group_invite_info"

        /**
         * Starts the intent built by newIntent, so both entry points carry the same extra and
         * flags.
         */
        fun open(context: Context, groupInviteInfo: GroupInviteInfoData) {
            context.startActivity(newIntent(context, groupInviteInfo))
        }

        fun newIntent(context: Context, groupInviteInfo: GroupInviteInfoData): Intent {
            val intent = Intent(context, GroupJoinActivity::class.java)
            intent.putExtra(GROUP_INVITE_INFO, groupInviteInfo)
            // A non-Activity context, such as the application context, has no task to start into,
            // so Android requires FLAG_ACTIVITY_NEW_TASK in that case.
            if ((context is Activity).not()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }

    private lateinit var mStates: GroupInfoState
    private lateinit var mGroupJoinRequester: GroupJoinRequester
    private lateinit var targetBinding: ActivityGroupJoinDatabindingBinding

    /**
     * getDataBindingConfig reads mStates, so this must have run before it, or the lateinit access
     * throws.
     */
    override fun initViewModel() {
        mStates = getActivityScopeViewModel(GroupInfoState::class.java)
        mGroupJoinRequester = getActivityScopeViewModel(GroupJoinRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        // Binds mStates to the layout's vm variable and a ClickProxy to its click variable.
        return DataBindingConfig(R.layout.activity_group_join_databinding, BR.vm, mStates)
            .addBindingParam(BR.click, ClickProxy())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setTitleName("加入群聊")

        // From API 33 the typed overload is used. Older versions use the deprecated untyped call
        // with a safe cast, so an extra of the wrong type becomes null.
        val groupInviteInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                GROUP_INVITE_INFO,
                GroupInviteInfoData::class.java
            )
        } else {
            @Suppress("DEPRECATION") (intent.getParcelableExtra<Parcelable>(GROUP_INVITE_INFO) as? GroupInviteInfoData)
        }

        // A missing or wrongly typed extra ends the screen here. The return keeps the code below
        // from running.
        if (groupInviteInfo == null) {
            showToast("群信息不能为空")
            finish()
            return
        }

        // The !! throws if the base class provides no binding.
        val targetBinding = getTargetBinding<ActivityGroupJoinDatabindingBinding>()!!
        this.targetBinding = targetBinding

        targetBinding.groupName.setText(groupInviteInfo.groupName)

        mGroupJoinRequester.groupAvatarResult.observe(this) {
            this.targetBinding.groupAvatar.loadGroupAvatar(it)
        }
        // LOADING shows the spinner, and FAIL hides it and toasts the message. SUCCESS opens the
        // conversation only when a result is present, but finishes either way.
        mGroupJoinRequester.joinGroupResult.observe(this) {
            when (it.resultType) {
                DataResultType.LOADING -> showLoading()
                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(it.msg())
                }

                DataResultType.SUCCESS -> {
                    dismissLoading()
                    it.result?.let {
                        ConversationActivity.open(this@GroupJoinActivity, it)
                    }
                    finish()
                }
            }
        }

        // Called after both observers are registered.
        mGroupJoinRequester.setGroupInfo(groupInviteInfo)
    }

    override fun openPrimaryColor(): Boolean {
        return false
    }

    inner class ClickProxy {
        /**
         * The join outcome comes back through joinGroupResult, not as a return value.
         */
        fun joinGroup() {
            mGroupJoinRequester.doJoinGroup()
        }
    }
}
