package com.branelin.idphotos.page.home

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.branelin.idphotos.feed.DynamicUserReplyDTO
import com.google.android.material.snackbar.Snackbar

private suspend fun DynamicProfileActivity.loadReplies(
    request: Int,
    requestedTab: Int,
    page: Int,
    reset: Boolean
) {
    val replies = runCatching { socialRepository.replies(userId, page) }
    // Results apply only if no newer request or tab switch happened meanwhile.
    replies.onSuccess { loaded ->
        if (request == contentRequest && selectedTab == requestedTab) {
            // distinctBy keeps the first copy per id, so already-shown replies win over reloaded
            // duplicates.
            val merged = (if (reset) emptyList<DynamicUserReplyDTO>() else replyAdapter.currentList)
                .plus(loaded)
                .distinctBy { it.id }
            replyAdapter.submitList(merged)
            contentPage = page + 1
            // A page shorter than 20 items means no further pages.
            contentHasMore = loaded.size >= 20
            recycler.isVisible = merged.isNotEmpty()
            empty.isVisible = merged.isEmpty()
            empty.text = "还没有公开回复"
        }
    }.onFailure {
        if (request != contentRequest || selectedTab != requestedTab) return
        if (replyAdapter.currentList.isEmpty()) {
            recycler.isGone = true
            empty.isVisible = true
            empty.text = "暂时无法加载回复\n点击重新加载"
            empty.setOnClickListener { loadPosts(true) }
        } else {
            // With replies already shown, stop paging so scrolling doesn't retry endlessly.
            contentHasMore = false
            Snackbar.make(findViewById<View>(6230544), "网络不可用，已显示本地回复", Snackbar.LENGTH_SHORT).show()
        }
    }
    // Only the current request clears the loading state, so a stale result never hides a newer
    // spinner.
    if (request == contentRequest && selectedTab == requestedTab) {
        contentLoading = false
        loadingMore.isGone = true
    }
}
