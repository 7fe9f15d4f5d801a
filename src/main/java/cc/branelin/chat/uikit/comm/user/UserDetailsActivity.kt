/*
 * Shows a user passed in the intent and lets the viewer pin the chat, mute it, set a remark, clear
 * the history or delete the friend, or send a friend request to someone who is not yet a friend.
 * UserDetailsRequester holds the user and exposes its results as LiveData; onCreate copies each of
 * them into UserDetailsState, which the layout binds as vm. Switch and dialog actions call the
 * requester. Their results go through observeResult, which drives the loading dialog and, on
 * failure, resets the switch to the requester's stored value. setUser is called last, after every
 * observer is in place.
 */
package cc.branelin.chat.uikit.comm.user

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.core.content.IntentCompat
import androidx.lifecycle.MutableLiveData
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.converations.ConversationSearchFragment
import cc.branelin.chat.uikit.databinding.ActivityUserDetailsDatabindingBinding
import com.branelin.base.CommFragmentContainerActivity
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.kunminx.architecture.ui.page.DataBindingConfig

/**
 * 用户详情：资料、备注、置顶、免打扰、清空记录、删除好友；非好友可申请添加。
 */
class UserDetailsActivity : BaseActivity() {
    private lateinit var mStates: UserDetailsState
    private lateinit var mUserDetailsRequester: UserDetailsRequester
    private lateinit var targetBinding: ActivityUserDetailsDatabindingBinding

    override fun initViewModel() {
        // Both ViewModels are activity-scoped, so they outlive configuration changes along with
        // the user they hold.
        mStates = getActivityScopeViewModel(UserDetailsState::class.java)
        mUserDetailsRequester = getActivityScopeViewModel(UserDetailsRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        // The layout binds mStates as vm and a ClickProxy as click; the layout's click handlers
        // call the ClickProxy methods.
        return DataBindingConfig(R.layout.activity_user_details_databinding, BR.vm, mStates)
            .addBindingParam(BR.click, ClickProxy())
    }

    override fun openPrimaryColor(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleName("详细资料")
        targetBinding = getTargetBinding() as ActivityUserDetailsDatabindingBinding
        // Returns null when the extra is missing or is not a UserBean.
        val user = IntentCompat.getParcelableExtra(intent, USER, UserBean::class.java)
        // Without a user the screen closes before any observer is registered or any requester call
        // is made.
        if (user == null) {
            showToast("用户信息不能为空")
            finish()
            return
        }
        mUserDetailsRequester.userResult.observe(this) {
            mStates.user.set(it)
            // isTop and isNotDisturb are nullable; comparing with true leaves the switch off for
            // null.
            targetBinding.userTop.isChecked = it.isTop == true
            targetBinding.userNoDisturbing.isChecked = it.isNotDisturb == true
        }
        mUserDetailsRequester.isFriendResult.observe(this) { mStates.isFriend.set(it) }
        mUserDetailsRequester.isSystemFriendResult.observe(this) { mStates.isSystemFriend.set(it) }
        mUserDetailsRequester.isInputUnusableResult.observe(this) { mStates.isInputUnusable.set(it) }
        mUserDetailsRequester.isOwnerResult.observe(this) { mStates.isOwner.set(it) }
        // On failure the switch goes back to the requester's user.isTop, undoing the toggle the
        // user made.
        observeResult(mUserDetailsRequester.setTopResult) { targetBinding.userTop.isChecked = mUserDetailsRequester.user?.isTop == true }
        observeResult(mUserDetailsRequester.setNotDisturbResult) {
            targetBinding.userNoDisturbing.isChecked = mUserDetailsRequester.user?.isNotDisturb == true
        }
        // A remark needs no control reset, so its failure only hides the loading dialog and shows
        // the message.
        observeResult(mUserDetailsRequester.updateRemarkResult) {}
        // The callback receives the switch's new state, which is passed straight to the requester.
        targetBinding.userTop.setOnSwitchChanged { mUserDetailsRequester.setTop(it) }
        targetBinding.userNoDisturbing.setOnSwitchChanged { mUserDetailsRequester.setNotDisturb(it) }
        // The right button is always added, but a tap does anything only while isFriend is true; a
        // confirmation dialog comes before the delete.
        setRightView("删除好友") {
            if (mStates.isFriend.get() == true) {
                AlertDialog.Builder(this).setMessage("删除后将同时删除与该好友的聊天记录").setNegativeButton("取消", null)
                    .setPositiveButton("删除") { _, _ -> mUserDetailsRequester.toDeleteFriend() }.show()
            }
        }
        mUserDetailsRequester.setUser(user)
    }

    /** A failed setting puts its control back to the stored value. */
    private fun observeResult(result: MutableLiveData<DataResult<Boolean>>, onFail: () -> Unit) {
        result.observe(this) {
            when (it.resultType) {
                DataResultType.LOADING -> showLoading()
                DataResultType.SUCCESS -> dismissLoading()
                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(it.msg())
                    onFail()
                }
            }
        }
    }

    inner class ClickProxy {
        fun updateRemark() {
            // Only friends can have a remark. The input starts with the current remark, or empty
            // if there is none, and the text is sent untrimmed.
            if (mStates.isFriend.get() != true) return
            val input = EditText(this@UserDetailsActivity).apply { setText(mUserDetailsRequester.user?.remark ?: "") }
            AlertDialog.Builder(this@UserDetailsActivity).setTitle("设置备注").setView(input).setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ -> mUserDetailsRequester.updateRemark(input.text.toString()) }.show()
        }

        fun createGroup() = mUserDetailsRequester.toCreateGroup(this@UserDetailsActivity)

        /**
         * Opens the conversation search page in a fragment container; this user is not passed to
         * it.
         */
        fun findChatHistorys() = CommFragmentContainerActivity.open(this@UserDetailsActivity, ConversationSearchFragment::class.java)

        /**
         * Clearing the history needs confirmation in a dialog first.
         */
        fun doClearMessages() {
            AlertDialog.Builder(this@UserDetailsActivity).setMessage("确定清空与该好友的聊天记录吗？").setNegativeButton("取消", null)
                .setPositiveButton("清空") { _, _ -> mUserDetailsRequester.toClearMessages() }.show()
        }

        fun toAddFriend() = mUserDetailsRequester.toAddFriend(this@UserDetailsActivity)

        fun toSendMessagePage() = mUserDetailsRequester.toSendMessagePage(this@UserDetailsActivity)
    }

    companion object {
        const val USER = "user"

        fun open(context: Context, user: UserBean) = context.startActivity(newIntent(context, user))

        /**
         * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, as Android requires for
         * starting an activity from such a context.
         */
        fun newIntent(context: Context, user: UserBean): Intent = Intent(context, UserDetailsActivity::class.java).apply {
            putExtra(USER, user)
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
