/*
 * Searches conversations as the user types. Each query cancels the previous search job. A blank
 * query resets the page to its hint; any other query launches a coroutine that loads all
 * conversations from ChatClientManager and keeps the non-hidden ones whose name or last message
 * description contains the words. The results go to a ConversationListAdapter with no long-press
 * action, and a failed load shows an error view whose retry runs the current query again.
 */
package cc.branelin.chat.uikit.converations

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.converations.model.toUiConversation
import cc.branelin.chat.uikit.databinding.FragmentConversationSearchDatabindingBinding
import com.branelin.base.architecture.BaseFragment
import com.kunminx.architecture.ui.page.DataBindingConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/** Finds conversations whose name or last message contains the typed words. */
class ConversationSearchFragment : BaseFragment() {
    private lateinit var mStates: ConversationListState
    private lateinit var searchBinding: FragmentConversationSearchDatabindingBinding
    private lateinit var mAdapter: ConversationListAdapter
    /**
     * The running search, kept so the next keystroke can cancel it.
     */
    private var search: Job? = null

    override fun initViewModel() {
        mStates = getFragmentScopeViewModel(ConversationListState::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.fragment_conversation_search_databinding, BR.vm, mStates)
            .addBindingParam(BR.click, ClickProxy())
    }

    override fun isSupportAutoFillTitleBar(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchBinding = getTargetBinding()
        mStates.placeHolder.set(ContextCompat.getDrawable(requireContext(), com.branelin.base.R.mipmap.ic_user_avatar_default))
        // No long-press callback is passed, so rows here only open the conversation.
        mAdapter = ConversationListAdapter(mStates)
        searchBinding.searchResultRv.layoutManager = LinearLayoutManager(context)
        searchBinding.searchResultRv.adapter = mAdapter
        searchBinding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submit and every text change both search, so results follow the typing.
            override fun onQueryTextSubmit(query: String?): Boolean {
                search(query.orEmpty())
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                search(newText.orEmpty())
                return true
            }
        })
        // Expands the search view and focuses it, so the user can type at once.
        searchBinding.searchView.isIconified = false
        searchBinding.searchView.requestFocusFromTouch()
        searchBinding.searchEmpty.setText(R.string.conversation_search_empty_hint)
    }

    private fun search(query: String) {
        // Cancelling first stops an older, slower search from overwriting the results of a newer
        // query.
        search?.cancel()
        val words = query.trim()
        searchBinding.searchError.isVisible = false
        // A query of only spaces trims to empty: the list clears, the hint is shown, and nothing
        // is loaded.
        if (words.isEmpty()) {
            searchBinding.searchLoading.isVisible = false
            mAdapter.submitList(emptyList())
            searchBinding.searchEmpty.setText(R.string.conversation_search_empty_hint)
            searchBinding.searchEmpty.isVisible = true
            return
        }
        searchBinding.searchLoading.isVisible = true
        search = viewLifecycleOwner.lifecycleScope.launch {
            val found = runCatching {
                // Matching ignores case, so "hi" finds a conversation named "Hill". A conversation
                // with no name and no last message never matches.
                ChatClientManager.loadConversations().filter { c ->
                    !c.isHidden && listOfNotNull(c.name, c.lastMessage?.messageContentDesc).any { it.contains(words, ignoreCase = true) }
                }
            }
            // If a newer query cancelled this job during the load, this throws before any view is
            // touched.
            ensureActive()
            searchBinding.searchLoading.isVisible = false
            found.onSuccess { list ->
                mAdapter.submitList(list.map { it.toUiConversation() })
                // After a search has run, the empty view switches from the hint to the no-result
                // text and is shown only when nothing matched.
                searchBinding.searchEmpty.setText(R.string.conversation_search_no_result)
                searchBinding.searchEmpty.isVisible = list.isEmpty()
            }.onFailure {
                // A failed load clears the list and shows only the error view.
                mAdapter.submitList(emptyList())
                searchBinding.searchEmpty.isVisible = false
                searchBinding.searchError.isVisible = true
            }
        }
    }

    inner class ClickProxy {
        fun onCancel() {
            // Cancel closes the host activity, not just this fragment.
            activity?.finish()
        }

        fun onRetry() {
            // Retry searches again with whatever the search view currently holds.
            search(searchBinding.searchView.query?.toString().orEmpty())
        }
    }
}
