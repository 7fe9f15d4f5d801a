/*
 * Lets the user pick a conversation, friend or group to forward a TranspondContent to, and reports
 * back to the caller whether it was sent. The intent carries the content, a target type and an
 * optional completion id. onCreate passes the content to MessageTranspondRequester and watches its
 * submit result, which drives the loading state, error toasts and finishing on success. The picker
 * screens are fragments swapped into one container. A callback given to open() waits in a static
 * map under a random id, and complete() takes it out and calls it once.
 */
package cc.branelin.chat.uikit.contact.transpond

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.window.OnBackInvokedDispatcher
import androidx.fragment.app.Fragment
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.contact.transpond.bean.TranspondContent
import com.branelin.base.R
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.page.DataBindingConfig
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class MessageTranspondActivity : BaseActivity(), TranspondTypeListener {

    /**
     * Read from the intent in onCreate and kept so that selectedFriends() later makes the same
     * system-user choice as the first screen.
     */
    private var mTargetType = 0
    /**
     * Makes complete() run once. On success it is called with true, and then finish() calls it
     * again with false, which this flag ignores.
     */
    private var completionDelivered = false

    private lateinit var mStates: StateHolder
    private lateinit var mMessageTranspondRequester: MessageTranspondRequester

    override fun initViewModel() {
        mStates = getActivityScopeViewModel(StateHolder::class.java)
        mMessageTranspondRequester = getActivityScopeViewModel(MessageTranspondRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_fragment_container_databinding, BR.vm, mStates)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val transpondContent: TranspondContent? = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(MESSAGE_CONTENT, TranspondContent::class.java)
        } else {
            (intent.getParcelableExtra<Parcelable>(MESSAGE_CONTENT) as? TranspondContent)
        }
        // Read before the null check. A missing extra gives 0, which opens the conversations
        // screen.
        mTargetType =  intent.getIntExtra(TARGET_TYPE, 0)
        if (transpondContent == null) {
            showToast("无转发信息")
            finish()
            return
        }

        // On API 33 and above, back events go through this dispatcher callback. Below that they
        // come through onBackPressed(). Both paths end in handleOnBackPressed().
        if (Build.VERSION.SDK_INT >= 33) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
            ) { handleOnBackPressed() }
        }

        // Registered before setTranspondContent so that no submit result from the requester is
        // missed.
        mMessageTranspondRequester.transpondSubmitResult.observe(this) { result ->
            when (result.resultType) {
                DataResultType.LOADING -> showLoading()
                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(result.msg())
                }

                DataResultType.SUCCESS -> {
                    dismissLoading()
                    // A success result may carry a message, which is shown as a toast. When result
                    // is null, nothing is shown.
                    result.result?.let { showToast(it) }
                    complete(true)
                    finish()
                }
            }
        }
        mMessageTranspondRequester.setTranspondContent(transpondContent)
        // 3: groups, 0: conversations, otherwise friends (2 excludes the system user)
        when (mTargetType) {
            3 -> {
                // The first screen is not put on the back stack, so pressing back on it closes the
                // activity.
                loadGroupsFragment(false)
            }
            0 -> {
                loadConversationsFragment(false)
            }
            else -> {
                loadFriendsFragment(mTargetType == 2, false)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleOnBackPressed()
    }

    private fun handleOnBackPressed() {
        val fm = supportFragmentManager
        // Only screens opened through selectedFriends/selectedGroups are on the back stack, so
        // back returns to the first screen before it leaves the activity.
        if (fm.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    /**
     * Every exit goes through here, including the missing-content exit and back, so the caller
     * hears false unless success already reported true.
     */
    override fun finish() {
        complete(false)
        super.finish()
    }

    override fun isSupportAutoFillTitleBar(): Boolean {
        return false
    }

    override fun selectedFriends() {
        loadFriendsFragment(mTargetType == 2)
    }

    override fun selectedGroups() {
        loadGroupsFragment()
    }

    private fun loadConversationsFragment(addToBackStack: Boolean = true) {
        replaceFragment(TranspondConversationFragment(), addToBackStack)
    }

    private fun loadFriendsFragment(excludeSystemUser: Boolean, addToBackStack: Boolean = true) {
        replaceFragment(TranspondFriendFragment(excludeSystemUser), addToBackStack)
    }

    private fun loadGroupsFragment(addToBackStack: Boolean = true) {
        replaceFragment(TranspondGroupFragment(), addToBackStack)
    }

    /**
     * commitAllowingStateLoss does not throw if the activity state is already saved, but this
     * change may then be lost.
     */
    private fun replaceFragment(fragment: Fragment, addToBackStack: Boolean = true) {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(
                cc.branelin.chat.uikit.R.id.fragment_container_view,
                fragment
            )
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * For example, after SUCCESS, complete(true) sets the flag and calls the callback with true.
     * The next finish() calls complete(false), which returns at once.
     */
    private fun complete(sent: Boolean) {
        if (completionDelivered) {
            return
        }
        completionDelivered = true
        // No extra means open() got no callback, so there is nothing to report.
        val completionId = intent.getStringExtra(COMPLETION_ID) ?: return
        // remove() both looks up the callback and removes it from the map, so it cannot be called
        // twice or stay behind.
        completionCallbacks.remove(completionId)?.invoke(sent)
    }

    companion object {
        fun open(
            context: Context,
            transpondContent: TranspondContent,
            targetType: Int = 0,
            completion: ((Boolean) -> Unit)? = null
        ) {
            // Only when a callback is given is a UUID made and the callback stored under it. That
            // id then goes into the intent so the activity can find the callback.
            val completionId = completion?.let {
                UUID.randomUUID().toString().also { completionId ->
                    completionCallbacks[completionId] = it
                }
            }
            val intent = newIntent(context, transpondContent, targetType)
            completionId?.let { intent.putExtra(COMPLETION_ID, it) }
            context.startActivity(intent)
        }

        fun newIntent(
            context: Context,
            transpondContent: TranspondContent,
            targetType: Int = 0
        ): Intent {
            val intent = Intent(context, MessageTranspondActivity::class.java)
            intent.putExtra(MESSAGE_CONTENT, transpondContent)
            intent.putExtra(TARGET_TYPE, targetType)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }

        const val MESSAGE_CONTENT = "message_content"

        const val TARGET_TYPE = "targetType"
        private const val COMPLETION_ID = "completionId"
        /**
         * This map is static and concurrent, so a callback lives outside any single activity
         * instance until complete() removes it.
         */
        private val completionCallbacks =
            ConcurrentHashMap<String, (Boolean) -> Unit>()
    }
}
