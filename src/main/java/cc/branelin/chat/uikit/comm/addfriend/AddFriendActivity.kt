/*
 * Screen for sending a friend request to a user passed in through the launch intent. The activity
 * gets a state holder and a requester as activity-scoped view models, binds the state to the
 * layout, and wires a click proxy that checks the typed reason and note before asking the
 * requester to send. Results come back through the requester's observables: the reason and note
 * are copied into the state, the request outcome drives loading, toasts and closing, and an energy
 * flag opens a dialog offering reward ads. The user is handed to the requester only after every
 * observer is registered.
 */
package cc.branelin.chat.uikit.comm.addfriend

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.databinding.ActivityAddFriendBinding
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.config.AppEventHelper
import com.kunminx.architecture.ui.page.DataBindingConfig

class AddFriendActivity : BaseActivity() {
    private lateinit var mStates: AddFriendState
    private lateinit var mAddFriendRequester: AddFriendRequester
    private lateinit var targetBinding: ActivityAddFriendBinding
    override fun initViewModel() {
        // getDataBindingConfig reads mStates, so this assignment has to happen before it; reading
        // an unassigned lateinit throws.
        mStates = getActivityScopeViewModel(AddFriendState::class.java)
        mAddFriendRequester = getActivityScopeViewModel(AddFriendRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_add_friend, BR.vm, mStates).addBindingParam(
            BR.click, ClickProxy()
        )
    }

    override fun openPrimaryColor(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleName("申请添加好友")
        targetBinding = getTargetBinding() as ActivityAddFriendBinding
        // The typed getParcelableExtra exists only from API 33. Older versions use the untyped
        // call with a safe cast, so an extra of another type gives null instead of a crash.
        val user = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(USER, UserBean::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>(USER) as? UserBean
        }
        // A missing user closes the screen before any observer is attached or the requester is
        // touched.
        if (user == null) {
            showToast("用户信息不能为空")
            finish()
            return
        }
        mAddFriendRequester.applyReasonResult.observe(this) {
            mStates.applyReason.set(it)
        }
        mAddFriendRequester.friendNotesResult.observe(this) {
            mStates.friendNotes.set(it)
        }
        mAddFriendRequester.addFriendResult.observe(this) {
            // Only these three result types are handled, and any other type does nothing.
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
                    showToast("好友申请已发送")
                    finish()
                }
            }
        }
        mAddFriendRequester.insufficientEnergyResult.observe(this) {
            // Comparing with true also ignores a null value.
            if (it == true) {
                dismissLoading()
                // 弹出金币不足弹窗
                showInsufficientEnergyDialog()
                // 消费后重置
                mAddFriendRequester.insufficientEnergyResult.value = false
            }
        }
        // This is called after all observers are attached, so any results it triggers are seen.
        mAddFriendRequester.setUser(user)
    }

    private fun showInsufficientEnergyDialog() {
        AlertDialog.Builder(this)
            .setTitle("金币不足")
            .setMessage("添加好友需要消耗 100 金币，当前金币不足，可观看广告获取金币。")
            .setNegativeButton("取消", null)
            .setPositiveButton("去看广告") { _, _ ->
                AppEventHelper.prepareRewardAds(this)
            }
            .show()
    }

    inner class ClickProxy {
        fun doAddFriend() {
            // The reason is trimmed before it is checked, so a reason of only whitespace counts as
            // empty. Lengths count characters of the trimmed text, so a 51-character reason is
            // rejected.
            val reason = targetBinding.addFriendReasonEt.getText().trim().toString()
            val friendNotes = targetBinding.addFriendRemarkEt.getText().trim().toString()
            if (reason.isEmpty()) {
                showToast("请填写申请理由")
                return
            }
            if (reason.length > 50) {
                showToast("申请理由不能超过50个字")
                return
            }
            // The note may be empty, and only its length is limited.
            if (friendNotes.length > 20) {
                showToast("备注名不能超过20个字")
                return
            }
            mAddFriendRequester.toAddFriend(friendNotes, reason)
        }

    }

    companion object {
        const val USER = "user"

        fun open(
            context: Context,
            user: UserBean,
        ) {
            val intent = Intent(context, AddFriendActivity::class.java).apply {
                putExtra(USER, user)
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                // An Activity context keeps the current task.
                if (context !is Activity)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
