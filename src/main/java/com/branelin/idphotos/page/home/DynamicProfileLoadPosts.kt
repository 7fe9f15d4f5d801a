package com.branelin.idphotos.page.home

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.branelin.idphotos.feed.DynamicPost
import com.google.android.material.snackbar.Snackbar

private suspend fun DynamicProfileActivity.loadPostsPage(
    request: Int,
    requestedTab: Int,
    media: Boolean,
    page: Int,
    reset: Boolean
) {
    val posts = runCatching { socialRepository.posts(userId, media, page) }
    posts.onSuccess { loaded ->
        if (request == contentRequest && selectedTab == requestedTab) {
            // A reset starts from empty; otherwise the new page is appended, deduplicated by
            // localId.
            val merged = (if (reset) emptyList<DynamicPost>() else adapter.currentList)
                .plus(loaded)
                .distinctBy { it.localId }
            // The cache always receives the full merged list, not just this page.
            dynamicRepository.cacheProfilePosts(merged)
            adapter.submit(merged)
            contentPage = page + 1
            // Fewer than 20 loaded items ends paging; exactly 20 still requests another page.
            contentHasMore = loaded.size >= 20
            recycler.isVisible = merged.isNotEmpty()
            empty.isVisible = merged.isEmpty()
            empty.text = if (media) "还没有公开媒体" else "还没有公开时光"
        }
    }.onFailure {
        if (request != contentRequest || selectedTab != requestedTab) return
        if (adapter.currentList.isEmpty()) {
            // Clears any partial list so the empty view is the only thing shown.
            adapter.submit(emptyList())
            recycler.isGone = true
            empty.isVisible = true
            empty.text = "暂时无法加载内容\n点击重新加载"
            empty.setOnClickListener { loadPosts(true) }
        } else {
            // Stops further page loads while keeping existing content visible.
            contentHasMore = false
            Snackbar.make(findViewById<View>(6230544), "网络不可用，已显示本地内容", Snackbar.LENGTH_SHORT).show()
        }
    }
    if (request == contentRequest && selectedTab == requestedTab) {
        contentLoading = false
        loadingMore.isGone = true
    }
}
