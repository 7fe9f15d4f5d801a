package com.branelin.idphotos.page.home

import com.branelin.idphotos.feed.DynamicPost

internal class DynamicFragmentAdapter3(
    private val fragment: DynamicFragment,
) : (DynamicPost, Boolean) -> Unit {
    override operator fun invoke(p1: DynamicPost, p2: Boolean) {
        // Forwards the follow toggle for a post to the owning fragment.
        fragment.setFollowing(p1, p2)
    }
}
