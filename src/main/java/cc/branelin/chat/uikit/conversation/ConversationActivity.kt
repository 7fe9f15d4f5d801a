/*
 * Shows a one-to-one, group or visitor chat by reading a type string and a target object from the
 * launching Intent and placing the matching fragment into one container view. The companion
 * object's open and newIntent helpers build those Intents, so the extra keys they write must match
 * the keys handleIntent reads. onCreate routes only a fresh launch, and onNewIntent routes each
 * later Intent delivered to the running instance. Runtime permission results are handed on to
 * WebrtcCallManager.
 */
package cc.branelin.chat.uikit.conversation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import cc.branelin.chat.client.data.ConversationType
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.data.ConversationBrief
import cc.branelin.chat.uikit.support.SupportConversationFragment
import cc.branelin.chat.uikit.webrtc.WebrtcCallManager
import com.blankj.utilcode.util.FragmentUtils
import com.branelin.base.R
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.page.DataBindingConfig

class ConversationActivity : BaseActivity() {

    /**
     * Assigned in initViewModel and read by getDataBindingConfig, so initViewModel must run first
     * or the lateinit read throws UninitializedPropertyAccessException.
     */
    private lateinit var mStates: StateHolder

    override fun initViewModel() {
        mStates = getActivityScopeViewModel(StateHolder::class.java)
    }

    override fun isSupportAutoFillTitleBar(): Boolean {
        return false
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        // Binds the activity-scoped StateHolder to the layout's vm variable in the shared
        // fragment-container layout.
        return DataBindingConfig(R.layout.activity_fragment_container_databinding, BR.vm, mStates)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a restore, the fragment manager rebuilds the fragments it already held, so routing
        // the Intent again would replace them a second time.
        if (savedInstanceState != null) {
            return
        }

        handleIntent(intent)
    }

    /**
     * setIntent is not called here, so the activity's intent property still returns the first
     * launch's Intent after this runs.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
        ChatLogUtil.i(tag, "ConversationActivity onNewIntent")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only requestCode and grantResults are passed on; the permissions array is not forwarded.
        WebrtcCallManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    private fun handleIntent(intent: Intent?) {
        // A missing or unrecognised type matches no branch, so nothing is shown or changed.
        when (intent?.getStringExtra(TYPE)) {
            TYPE_USER -> {
                // From API 33 the typed getParcelableExtra is used; older releases cast with as?,
                // so an extra of the wrong type becomes null and handleUser returns early.
                val user = if (Build.VERSION.SDK_INT >= 33) {
                    intent?.getParcelableExtra(USER, UserBean::class.java)
                } else {
                    intent?.getParcelableExtra<Parcelable>(USER) as? UserBean
                }
                // A missing extra reads as 0 and takeIf turns any value of 0 or below into null,
                // e.g. 42 stays 42 while an absent id becomes null.
                val focusMessageId = intent?.getLongExtra(FOCUS_MESSAGE_ID, 0L)?.takeIf { it > 0L }
                handleUser(user, focusMessageId)
            }

            TYPE_GROUP -> {
                val group = if (Build.VERSION.SDK_INT >= 33) {
                    intent?.getParcelableExtra(GROUP, GroupBean::class.java)
                } else {
                    intent?.getParcelableExtra<Parcelable>(GROUP) as? GroupBean
                }
                val focusMessageId = intent?.getLongExtra(FOCUS_MESSAGE_ID, 0L)?.takeIf { it > 0L }
                handleGroup(group, focusMessageId)
            }

            TYPE_CONVERSATION -> {
                val conversation = if (Build.VERSION.SDK_INT >= 33) {
                    intent?.getParcelableExtra(CONVERSATION, ConversationBrief::class.java)
                } else {
                    intent?.getParcelableExtra<Parcelable>(CONVERSATION) as? ConversationBrief
                }
                val focusMessageId = intent?.getLongExtra(FOCUS_MESSAGE_ID, 0L)?.takeIf { it > 0L }
                // A null conversation or a type other than SINGLE or GROUP falls through both
                // checks and shows nothing.
                if (conversation?.conversationType == ConversationType.SINGLE) {
                    handleUser(conversation?.user, focusMessageId)
                } else if (conversation?.conversationType == ConversationType.GROUP) {
                    handleGroup(conversation?.group, focusMessageId)
                }
            }

            TYPE_VISITOR -> {
                // These literal keys must match the ones openVisitor writes; if no session string
                // is present, nothing is shown.
                val visitorSession = intent?.getStringExtra("visitorSession")
                if (visitorSession != null) {
                    FragmentUtils.replace(
                        supportFragmentManager,
                        SupportConversationFragment.newInstance(
                            visitorSession,
                            intent?.getStringExtra("visitorName")
                        ),
                        cc.branelin.chat.uikit.R.id.fragment_container_view
                    )
                }
            }
        }
    }

    private fun handleUser(user: UserBean?, focusMessageId: Long? = null) {
        if (user == null) return
        val existing = FragmentUtils.findFragment(
            supportFragmentManager,
            PrivateConversationFragment::class.java
        )
        // Only a fragment for a different user is removed first, e.g. showing user 7 and receiving
        // user 9; a new fragment replaces the container in every case, even for the same user.
        if (existing is PrivateConversationFragment && existing.conversationOwnerId != user.userId) {
            FragmentUtils.remove(existing)

        }
        FragmentUtils.replace(
            supportFragmentManager,
            PrivateConversationFragment.newInstance(user, focusMessageId),
            cc.branelin.chat.uikit.R.id.fragment_container_view
        )
    }

    private fun handleGroup(group: GroupBean?, focusMessageId: Long? = null) {
        if (group == null) return
        val existing = FragmentUtils.findFragment(
            supportFragmentManager,
            GroupConversationFragment::class.java
        )
        // Same rule as for users, keyed on groupId: only a fragment for a different group is
        // removed, and a new instance is always put in.
        if (existing is GroupConversationFragment && existing.conversationOwnerId != group.groupId) {
            FragmentUtils.remove(existing)
        }
        FragmentUtils.replace(
            supportFragmentManager,
            GroupConversationFragment.newInstance(group, focusMessageId),
            cc.branelin.chat.uikit.R.id.fragment_container_view
        )
    }


    companion object {
        val TAG: String = ConversationActivity::class.java.simpleName
        const val TYPE = "type"
        const val TYPE_USER = "type_user"
        const val TYPE_GROUP = "type_group"
        const val TYPE_VISITOR = "type_visitor"
        const val TYPE_CONVERSATION = "type_conversation"
        const val USER = "user"
        const val GROUP = "group"
        const val CONVERSATION = "conversation"
        const val FOCUS_MESSAGE_ID = "focus_message_id"


        fun open(context: Context, conversation: ConversationBrief) {
            context.startActivity(newIntent(context, conversation))
        }

        fun open(context: Context, user: UserBean) {
            context.startActivity(newIntent(context, user))
        }

        fun open(context: Context, group: GroupBean) {
            context.startActivity(newIntent(context, group))
        }

        /**
         * name may be null; the visitor fragment receives whatever is stored under visitorName.
         */
        fun openVisitor(context: Context, id: String, name: String? = null) {
            context.startActivity(
                Intent(context, ConversationActivity::class.java)
                    .putExtra(TYPE, TYPE_VISITOR)
                    .putExtra("visitorSession", id)
                    .putExtra("visitorName", name)
                    .apply {
                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
                        // a context that is not an Activity, such as the application context.
                        if (context !is Activity) this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
            )
        }


        /**
         * Carries the whole brief; handleIntent then picks the user or group path from its
         * conversationType.
         */
        fun newIntent(context: Context, conversation: ConversationBrief): Intent {
            return Intent(context, ConversationActivity::class.java).apply {
                putExtra(CONVERSATION, conversation)
                putExtra(TYPE, TYPE_CONVERSATION)
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        fun newIntent(context: Context, user: UserBean): Intent {
            return Intent(context, ConversationActivity::class.java).apply {
                putExtra(USER, user)
                putExtra(TYPE, TYPE_USER)
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        /**
         * handleIntent ignores a focusMessageId of zero or below, so such values open the chat
         * without focusing a message.
         */
        fun newIntent(context: Context, user: UserBean, focusMessageId: Long): Intent {
            return newIntent(context, user).putExtra(FOCUS_MESSAGE_ID, focusMessageId)
        }

        fun newIntent(context: Context, group: GroupBean): Intent {
            return Intent(context, ConversationActivity::class.java).apply {
                putExtra(GROUP, group)
                putExtra(TYPE, TYPE_GROUP)
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        fun newIntent(context: Context, group: GroupBean, focusMessageId: Long): Intent {
            return newIntent(context, group).putExtra(FOCUS_MESSAGE_ID, focusMessageId)
        }
    }



}
