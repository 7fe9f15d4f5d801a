/*
 * Runs a user search screen. A query submitted from the SearchView keyboard action, or from the
 * bound search and retry clicks, goes to SearchRequester.doSearch. Its LiveData result switches
 * the screen between a loading indicator, the result list, an empty-state view and an error panel
 * with a message. The observer is registered before setupRecyclerView runs, which works because
 * LiveData does not dispatch to viewLifecycleOwner until it is started, and by then the adapter
 * exists. Tapping a row opens UserDetailsActivity for that user.
 */
package cc.branelin.chat.uikit.comm.search

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.comm.user.UserDetailsActivity
import cc.branelin.chat.uikit.databinding.FragmentSearchDatabindingBinding
import com.branelin.base.architecture.BaseFragment
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.page.DataBindingConfig

/**
 * 搜索页面
 */
class SearchFragment : BaseFragment() {
    private lateinit var targetBinding: FragmentSearchDatabindingBinding
    private lateinit var mStates: StateHolder
    private lateinit var mSearchRequester: SearchRequester
    private lateinit var mAdapter: SearchUserAdapter

    override fun initViewModel() {
        mStates = getFragmentScopeViewModel(SearchState::class.java)
        mSearchRequester = getFragmentScopeViewModel(SearchRequester::class.java)
    }


    override fun getDataBindingConfig(): DataBindingConfig {
        // The layout reads mStates as vm and a ClickProxy as click, so initViewModel must have run
        // first, or reading the lateinit mStates throws.
        return DataBindingConfig(R.layout.fragment_search_databinding, BR.vm, mStates)
            .addBindingParam(BR.click, ClickProxy())
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 绑定 lifecycle
        lifecycle.addObserver(mSearchRequester)
        // Throws a NullPointerException if the base class has no binding yet; every later view
        // access goes through this property.
        targetBinding = getTargetBinding()!!

        // 观察搜索结果
        mSearchRequester.usersResult.observe(viewLifecycleOwner) { result ->
            when (result.resultType) {
                // Only the empty and error panels are hidden here, so the list from an earlier
                // search stays visible under the loading indicator.
                DataResultType.LOADING -> {
                    targetBinding.searchError.visibility = View.GONE
                    targetBinding.searchEmpty.visibility = View.GONE
                    showLoading()
                }

                DataResultType.SUCCESS -> {
                    dismissLoading()
                    targetBinding.searchError.visibility = View.GONE
                    val users = result.result
                    updateSearchResult(users)
                }

                DataResultType.FAIL -> {
                    dismissLoading()
                    targetBinding.searchResultRv.visibility = View.GONE
                    targetBinding.searchEmpty.visibility = View.GONE
                    targetBinding.searchError.visibility = View.VISIBLE
                    // A blank message from the API or an exception falls back to a fixed retry
                    // prompt.
                    targetBinding.searchErrorMessage.text = result.msg().ifBlank { "搜索失败，请重试" }
                }
            }
        }

        // 设置搜索视图事件监听
        targetBinding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null or empty query returns false so SearchView applies its default handling.
                // Unlike ClickProxy.onSearch, a submitted query is passed on untrimmed, so " ab "
                // is searched with its spaces.
                if (TextUtils.isEmpty(query)) {
                    return false
                }
                mSearchRequester.doSearch(query!!)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Text changes are reported as handled without searching, so results change only
                // on submit.
                return true
            }
        })

        targetBinding.searchView.isFocusable = true
        // Expanding the view and taking focus lets the user type as soon as the page opens.
        targetBinding.searchView.isIconified = false
        targetBinding.searchView.requestFocusFromTouch()

        // 初始化 RecyclerView
        setupRecyclerView()
    }

    /**
     * 设置 RecyclerView
     */
    private fun setupRecyclerView() {
        // The click callback goes through activity?.let, so a click while the fragment has no
        // activity opens nothing.
        mAdapter = SearchUserAdapter(
            SearchUserDiffCallback,
            SearchUserDelegate(this) { user ->
                // 点击用户项时，打开详情页
                activity?.let { UserDetailsActivity.open(it, user) }
            }
        )

        targetBinding.searchResultRv.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
        }
    }

    /**
     * 更新搜索结果
     */
    private fun updateSearchResult(users: List<UserBean>) {
        mAdapter.setItems(users)
        // Every row is rebound after the items are replaced.
        mAdapter.notifyDataSetChanged()

        // 根据搜索结果显示空状态或结果列表
        targetBinding.searchEmpty.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
        // Zero users shows the empty view and hides the list; one or more users does the reverse.
        targetBinding.searchResultRv.visibility = if (users.isEmpty()) View.GONE else View.VISIBLE
    }

    // 不自动填充标题栏
    override fun isSupportAutoFillTitleBar(): Boolean {
        return false
    }


    /**
     * 点击事件处理类
     */
    inner class ClickProxy {
        /**
         * 点击搜索按钮
         */
        fun onSearch() {
            // A null query becomes an empty string and surrounding spaces are removed, so a query
            // of only spaces sends nothing and logs nothing.
            val queryText = targetBinding.searchView.query?.toString()?.trim().orEmpty()
            if (queryText.isEmpty()) {
                return
            }
            ChatLogUtil.i(TAG, "onSearch")
            mSearchRequester.doSearch(queryText)
        }

        /**
         * 重试
         */
        fun onRetry() {
            // Retry reads the field again, so if the user has cleared it since the failure, no
            // request is made.
            onSearch()
        }
    }
}
