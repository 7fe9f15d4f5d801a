/*
 * Shows a support session as a chat screen built on BaseConversationFragment. The session id and
 * optional name come from the arguments and go to a fragment-scoped SupportConversationRequester.
 * The requester's title, service avatar and reception state then drive the title bar, message
 * avatars and a mode menu. `requester` is assigned only in initViewModel, so every later use
 * depends on that having run first. While the view is resumed the session is refreshed every 2.5
 * seconds. The title icon is loaded by Glide into one tracked target, which is cleared before each
 * reload and when the view is destroyed.
 */
package cc.branelin.chat.uikit.support

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.PopupMenu
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cc.branelin.chat.input.ChatActionTouchTargets
import cc.branelin.chat.input.ChatInputView
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.conversation.BaseConversationFragment
import cc.branelin.chat.uikit.conversation.ConversationState
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SupportConversationFragment : BaseConversationFragment() {

    internal lateinit var requester: SupportConversationRequester
    private var avatarTarget: CustomTarget<Drawable>? = null

    override fun initViewModel() {
        mStates = getFragmentScopeViewModel(ConversationState::class.java)
        requester = getFragmentScopeViewModel(SupportConversationRequester::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a session id the requester is never configured and onCreate just returns.
        val sessionId = requireArguments().getString(KEY_SESSION_ID) ?: return
        // Fallback label built from the id, e.g. "ab-cd-ef12-34" becomes "abcdef1234", then
        // "abcdef12", then "ABCDEF12".
        val sessionName = requireArguments().getString(KEY_ROOM_NAME)
            ?: "访客 ${sessionId.replace("-", "").take(8).uppercase()}"
        requester.configure(sessionId, sessionName)
    }

    override fun getBaseConversationRequester(): SupportConversationRequester = requester

    override fun visitorAvatarResource(): Int? = R.drawable.ic_support_visitor

    override fun conversationAvatarUrl(): String? = requester.serviceAvatarUrl.value

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val inputView = view.findViewById<ChatInputView>(R.id.input_view)
        ChatActionTouchTargets.install(inputView)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // While the emoji panel is showing, back closes the input panels instead of
                // leaving the screen.
                if (inputView.findViewById<View>(cc.branelin.chat.input.R.id.flayout_emoji).isShown) {
                    inputView.hideKeyBoard()
                } else {
                    // Disabling this callback before re-dispatching lets the dispatcher reach the
                    // next handler instead of re-entering this one. The finally block re-enables
                    // it even if that dispatch throws.
                    isEnabled = false
                    try {
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    } finally {
                        isEnabled = true
                    }
                }
            }
        })
        // Same fallback as in onCreate, but a missing id yields an empty suffix here instead of an
        // early return.
        val name = requireArguments().getString(KEY_ROOM_NAME)
            ?: "访客 ${requireArguments().getString(KEY_SESSION_ID).orEmpty().replace("-", "").take(8).uppercase()}"
        setTitleName(name)
        requester.title.observe(viewLifecycleOwner) { setTitleName(it) }
        requester.serviceAvatarUrl.observe(viewLifecycleOwner) {
            refreshMessageAvatars()
            updateTitleAvatar(it)
        }
        // Loads the title icon from the current avatar value right away rather than waiting for
        // the observer.
        updateTitleAvatar(requester.serviceAvatarUrl.value)

        setRightViews(arrayOf(com.branelin.base.R.mipmap.ic_more), arrayOf("接待设置"), arrayOf(View.OnClickListener {
            val menu = PopupMenu(requireContext(), it)
            // A null or unrecognised reception state shows the loading label. The label is added
            // disabled, so it acts as a status line, not an action.
            val modeTitle = when (requester.receptionState.value) {
                "HUMAN_WAITING" -> "待人工处理"
                "HUMAN_ACTIVE" -> "人工接待中"
                "AUTO" -> "AI 接待中"
                "CLOSED" -> "会话已结束"
                else -> null
            } ?: "正在加载"
            menu.menu.add(modeTitle).isEnabled = false
            menu.menu.add("人工接管").setOnMenuItemClickListener {
                requester.setMode("HUMAN_ACTIVE")
                true
            }
            menu.menu.add("恢复 AI 接待").setOnMenuItemClickListener {
                requester.setMode("AUTO")
                true
            }
            menu.menu.add("结束会话").setOnMenuItemClickListener {
                requester.setMode("CLOSED")
                true
            }
            menu.menu.add("重新同步").setOnMenuItemClickListener {
                viewLifecycleOwner.lifecycleScope.launch { requester.refresh() }
                true
            }
            menu.show()
        }))

        // Poll the session state while the screen is resumed.
        viewLifecycleOwner.lifecycleScope.launch {
            // The loop is cancelled whenever the view drops below RESUMED and restarted on the
            // next resume, so no polling happens in the background.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                while (true) {
                    requester.refresh()
                    delay(2500)
                }
            }
        }
    }

    private fun updateTitleAvatar(url: String?) {
        // Clearing the previous target stops an earlier, slower load from overwriting the icon for
        // the new url.
        avatarTarget?.let { Glide.with(this).clear(it) }
        // 28dp converted to pixels, e.g. density 3.0 gives 84.
        val iconSize = (28 * resources.displayMetrics.density).toInt()
        titleBar.setTitleIconSize(iconSize, iconSize)
        val target = object : CustomTarget<Drawable>(iconSize, iconSize) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                titleBar.setTitleIcon(resource)
            }

            override fun onLoadStarted(placeholder: Drawable?) = titleBar.setTitleIcon(placeholder)

            override fun onLoadFailed(errorDrawable: Drawable?) = titleBar.setTitleIcon(errorDrawable)

            override fun onLoadCleared(placeholder: Drawable?) {
                // The title bar is touched only while the fragment still has a view.
                if (view != null) titleBar.setTitleIcon(placeholder)
            }
        }
        avatarTarget = target
        // A null or blank url loads a null model, so Glide shows the error drawable, which is the
        // visitor icon.
        Glide.with(this)
            .load(url.takeUnless { it.isNullOrBlank() })
            .placeholder(R.drawable.ic_support_visitor)
            .error(R.drawable.ic_support_visitor)
            .circleCrop()
            .into(target)
    }

    override fun onDestroyView() {
        // The request is cleared before super, while the title bar still exists.
        avatarTarget?.let { Glide.with(this).clear(it) }
        avatarTarget = null
        super.onDestroyView()
    }

    override fun allowProfileActions(): Boolean = false

    override fun isImageTextConversation(): Boolean = true

    companion object {
        private const val KEY_SESSION_ID = "session"
        private const val KEY_ROOM_NAME = "name"

        /**
         * A null name is stored as-is, so both lookups fall back to the id-based label.
         */
        fun newInstance(id: String, name: String?): SupportConversationFragment {
            return SupportConversationFragment().apply {
                arguments = bundleOf(
                    KEY_SESSION_ID to id,
                    KEY_ROOM_NAME to name
                )
            }
        }
    }
}
