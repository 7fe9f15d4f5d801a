/*
 * Shows a one-to-one chat screen on top of BaseConversationFragment, with a
 * PrivateConversationRequester holding the chat partner. onCreate reads the partner from the
 * arguments that newInstance writes and passes it to the requester. onViewCreated sets up the
 * title bar's right-side actions and the stranger banner from the cached user, then again on each
 * successful chatUserResult while the view is started. A butler conversation is limited to text
 * and gets a ButlerNetworkTitle helper that mirrors the title name.
 */
package cc.branelin.chat.uikit.conversation

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.ext.SYSTEM_FRIEND_TYPE_AI_BUTLER
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.webrtc.RtcCallMode
import cc.branelin.chat.uikit.webrtc.WebrtcCallManager
import com.branelin.base.architecture.data.response.DataResultType
import kotlinx.coroutines.launch

class PrivateConversationFragment : BaseConversationFragment() {

    /**
     * Assigned in initViewModel; any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mConversationRequester: PrivateConversationRequester

    private var butlerNetworkTitle: ButlerNetworkTitle? = null

    /**
     * Last applied pair of (showCallActions, butlerConversation); null means no right views have
     * been set for the current view.
     */
    private var callActionsVisible: Pair<Boolean, Boolean>? = null

    override fun setTitleName(name: String) {
        super.setTitleName(name)
        // The helper exists only in butler conversations, so other chats just use the base title.
        butlerNetworkTitle?.title(name)
    }

    override fun isTextOnlyConversation(): Boolean {
        return isButlerConversation()
    }

    fun isButlerConversation(): Boolean {
        // A null userBean yields false, so the conversation is not text-only.
        return mConversationRequester.userBean?.inviterCode == SYSTEM_FRIEND_TYPE_AI_BUTLER
    }

    /**
     * A null userBean or null isServiceFriend both give true; only an explicit true turns the
     * primary color off.
     */
    override fun openPrimaryColor(): Boolean = mConversationRequester.userBean?.isServiceFriend != true

    override fun initViewModel() {
        mStates = getFragmentScopeViewModel(ConversationState::class.java)
        mConversationRequester = getFragmentScopeViewModel(PrivateConversationRequester::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 and later use the typed lookup, while older versions use the untyped call with a
        // safe cast. A missing or non-UserBean value returns early without calling setUser.
        // requireArguments throws if the fragment has no arguments.
        val user = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelable(CHAT_USER, UserBean::class.java)
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getParcelable<Parcelable>(CHAT_USER) as? UserBean
        } ?: return
        mConversationRequester.setUser(user)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeReadState(false)
        // A new view starts without right views or title helper, so the next configureRightViews builds them.
        callActionsVisible = null
        butlerNetworkTitle = null

        // The cached user fills the actions before the first result arrives; the later result
        // calls configureRightViews again, and the state check skips the rebuild.
        mConversationRequester.userBean?.let(::configureRightViews)
        mConversationRequester.userBean?.let(::configureStrangerNotice)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on each start, and it is cancelled when
            // the view is destroyed.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mConversationRequester.chatUserResult.collect{ result ->
                    if (result.resultType == DataResultType.SUCCESS) {
                        val data = result.result
                        setTitleName(data.nickName?:"")
                        configureRightViews(data)
                        configureStrangerNotice(data)
                        val icon = if(data.isNotDisturb==true){
                            context?.let { ContextCompat.getDrawable(it, R.mipmap.ic_not_disturb) }
                        }else{
                            null
                        }
                        // Butler conversations never receive a title icon. Otherwise null is
                        // passed when the user is not marked do-not-disturb.
                        if (data.inviterCode != SYSTEM_FRIEND_TYPE_AI_BUTLER) {
                            setTitleIcon(icon)
                        }
                    }
                }
            }
        }
    }

    override fun getBaseConversationRequester(): BaseConversationRequester = mConversationRequester

    private fun configureRightViews(user: UserBean) {
        // System friends get no voice or video buttons.
        val showCallActions = !user.isSystemFriend
        val butlerConversation = user.inviterCode == SYSTEM_FRIEND_TYPE_AI_BUTLER
        if (butlerConversation) {
            // Runs on every butler result, not only the first.
            restrictComposerToText()
            // Created once per view and reused on later results, so the title helper is not
            // stacked.
            if (butlerNetworkTitle == null) {
                butlerNetworkTitle = ButlerNetworkTitle(getTitleBar().titleView, viewLifecycleOwner)
            }
        }
        val nextState = showCallActions to butlerConversation
        // Pair equality compares both flags. An unchanged pair returns here, so the listeners
        // built earlier, with the UserBean they captured, stay in place.
        if (callActionsVisible == nextState) {
            return
        }
        callActionsVisible = nextState
        when {
            // Checked before the system-friend case, so a butler that is also a system friend
            // still gets the popup menu.
            butlerConversation -> {
                setRightViews(
                    icons = arrayOf(com.branelin.base.R.mipmap.ic_more),
                    contentDescriptions = arrayOf("更多"),
                    onClickListeners = arrayOf(
                        View.OnClickListener { view ->
                            PopupMenu(requireContext(), view).also { menu ->
                                menu.menu.add("聊天资料").setOnMenuItemClickListener {
                                    activity?.let { mConversationRequester.toUserDetail(it) }
                                    true
                                }
                                menu.menu.add("投诉").setOnMenuItemClickListener {
                                    mConversationRequester.doTipOff(requireContext())
                                    true
                                }
                                menu.show()
                            }
                        }
                    )
                )
            }

            !showCallActions -> {
                setRightViews(
                    icons = arrayOf(com.branelin.base.R.mipmap.ic_more),
                    contentDescriptions = arrayOf("聊天资料"),
                    onClickListeners = arrayOf(
                        View.OnClickListener {
                            activity?.let { mConversationRequester.toUserDetail(it) }
                        }
                    )
                )
            }

            else -> {
                // Icons, descriptions and listeners are matched by index, so the three arrays must
                // stay the same length and order.
                setRightViews(
                    icons = arrayOf(
                        cc.branelin.chat.uikit.R.drawable.ic_chat_voice_call,
                        cc.branelin.chat.uikit.R.drawable.ic_chat_video_call,
                        com.branelin.base.R.mipmap.ic_more
                    ),
                    contentDescriptions = arrayOf("语音通话", "视频通话", "聊天资料"),
                    onClickListeners = arrayOf(
                        View.OnClickListener {
                            activity?.let { WebrtcCallManager.startCall(it, user, RtcCallMode.VOICE) }
                        },
                        View.OnClickListener {
                            activity?.let { WebrtcCallManager.startCall(it, user, RtcCallMode.VIDEO) }
                        },
                        View.OnClickListener {
                            activity?.let { mConversationRequester.toUserDetail(it) }
                        }
                    )
                )
            }
        }
    }

    private fun configureStrangerNotice(user: UserBean) {
        // The banner needs unbind to be exactly true, so null gives no banner. For example, unbind
        // true with inviterCode "100001" also gives no banner, because that code is in the
        // excluded set.
        val requestBanner = user.unbind == true &&
            user.inviterCode !in setOf("100000", "100001", "100002", "100003")
        showStrangerNotice(requestBanner) {
            activity?.let { mConversationRequester.toUserDetail(it) }
        }
    }

    companion object {
        const val CHAT_USER = "chatUser"
        const val TAG = "PrivateConversationFragment"

        /**
         * A null user is stored as is, and onCreate then returns without setting the requester's
         * user.
         */
        fun newInstance(user: UserBean?, focusMessageId: Long? = null): BaseConversationFragment {
            return PrivateConversationFragment().apply {
                arguments = bundleOf(
                    CHAT_USER to user,
                    FOCUS_MESSAGE_ID to focusMessageId
                )
            }
        }
    }
}
