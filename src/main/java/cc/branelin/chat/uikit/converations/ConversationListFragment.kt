/*
 * Drives the messages tab. ChatConversationListRequester observes the fragment's lifecycle and
 * publishes conversation results, each carrying a scroll-to-top flag and the conversations. Hidden
 * conversations are dropped before the rest go to ConversationListAdapter. While the view is
 * started, unread counts from UnreadManager stream into the adapter. A long press on a row opens a
 * menu whose actions call back into the requester, and setTopResult drives the loading dialog.
 * initLoad runs once observers are in place, and onPageStart runs on every start.
 */
package cc.branelin.chat.uikit.converations

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.client.unread.UnreadManager
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.comm.BaseHomeFragment
import cc.branelin.chat.uikit.converations.model.toUiConversation
import cc.branelin.chat.uikit.databinding.FragmentConversationsDatabindingBinding
import cc.branelin.chat.uikit.widget.ConversationItemPopupMenus
import cc.branelin.chat.uikit.widget.ConversationMenuItem
import com.branelin.base.architecture.data.response.DataResultType
import com.kunminx.architecture.ui.page.DataBindingConfig
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.launch

/** The messages tab: conversations, pinned first, with their unread counts; a tap opens one, a long press pins, hides or deletes it. */
class ConversationListFragment : BaseHomeFragment() {

    private lateinit var mStates: ConversationListState
    private lateinit var mRequester: ChatConversationListRequester
    private lateinit var mAdapter: ConversationListAdapter

    override fun initViewModel() {
        super.initViewModel()
        mStates = getFragmentScopeViewModel(ConversationListState::class.java)
        mRequester = getFragmentScopeViewModel(ChatConversationListRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.fragment_conversations_databinding, BR.vm, mStates)
            .addBindingParam(BR.click, ClickProxy())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The requester follows the fragment's lifecycle, not the view's.
        lifecycle.addObserver(mRequester)
        // The placeholder is kept in the shared state so every row's binding can use it.
        mStates.placeHolder.set(ContextCompat.getDrawable(requireContext(), com.branelin.base.R.mipmap.ic_user_avatar_default))
        val binding = getTargetBinding<FragmentConversationsDatabindingBinding>()
        binding.rv.layoutManager = LinearLayoutManager(context)
        // showItemMenu becomes the long-press callback, so long presses on this page are consumed
        // and open the menu.
        mAdapter = ConversationListAdapter(mStates, ::showItemMenu)
        binding.rv.adapter = mAdapter

        mRequester.conversationResult.observe(viewLifecycleOwner) { result ->
            when (result.resultType) {
                DataResultType.FAIL -> showToast(result.msg())
                DataResultType.SUCCESS -> {
                    val (scrollToTop, conversations) = result.result
                    // The empty view appears when no visible conversation remains, even if hidden
                    // ones exist.
                    val visible = conversations.filter { !it.isHidden }
                    binding.conversationEmpty.isVisible = visible.isEmpty()
                    // Scrolls inside the commit callback, so position 0 is the first row of the
                    // new list and not the old one.
                    mAdapter.submitList(visible.map { it.toUiConversation() }) {
                        if (scrollToTop) binding.rv.scrollToPosition(0)
                    }
                }
                else -> Unit
            }
        }
        // Only pin or unpin requests report here: loading shows the dialog, and either outcome
        // hides it.
        mRequester.setTopResult.observe(viewLifecycleOwner) { result ->
            when (result.resultType) {
                DataResultType.LOADING -> showLoading()
                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(result.msg())
                }
                DataResultType.SUCCESS -> dismissLoading()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is started; collection stops on stop and starts again
            // on the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                UnreadManager.conversationUnread.collect { mAdapter.setUnread(it) }
            }
        }
        // Called after every observer is registered.
        mRequester.initLoad()
    }

    override fun onStart() {
        super.onStart()
        mRequester.onPageStart()
    }

    private fun showItemMenu(anchor: View, conversation: ConversationBean) {
        val popup = ConversationItemPopupMenus(requireContext())
        // The first item toggles, reading "unpin" for a pinned conversation and "pin" otherwise.
        popup.setMenuItems(
            listOf(
                ConversationMenuItem(if (conversation.isTop()) "取消置顶" else "置顶") { mRequester.setConversationTop(conversation) },
                ConversationMenuItem("不显示") { mRequester.hideConversation(conversation) },
                ConversationMenuItem("删除") { mRequester.deleteConversation(conversation) },
            )
        )
        // The popup is anchored to the pressed row, has no dimmed background, and is destroyed
        // when dismissed.
        XPopup.Builder(requireContext()).atView(anchor).hasShadowBg(false).isDestroyOnDismiss(true).asCustom(popup).show()
    }

    inner class ClickProxy
}
