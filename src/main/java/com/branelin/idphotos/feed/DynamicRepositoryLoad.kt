package com.branelin.idphotos.feed

internal suspend fun DynamicRepository.loadPosts(reset: Boolean, feed: FeedScope, completion: (Boolean) -> Unit) {
    val page = if (reset) 0 else nextPages[feed] ?: 0
    val result = runCatching {
        val response = if (feed == FeedScope.PUBLIC) api.publicPosts(page) else api.followingPosts(page)
        requireData(response)
    }
    if (result.isSuccess) {
        val posts = result.getOrThrow()
        // Clearing only after a successful fetch keeps the cached posts when a refresh fails.
        if (reset) store.clearScope(feed)
        posts.forEach { store.upsert(it.toLocal(feed)) }
        nextPages[feed] = page + 1
        // A page with fewer than 20 posts is treated as the last page.
        hasMore[feed] = posts.size >= 20
        notifyPosts()
    }
    main { completion(result.isSuccess) }
    syncPending()
}
