package com.branelin.idphotos.page.home

import com.branelin.idphotos.feed.DynamicPost

internal class DynamicFragmentAdapter7(
    private val fragment: DynamicFragment,
) : (DynamicPost) -> Unit {
    override operator fun invoke(p1: DynamicPost) {
        // Forwards a share request for the post to the owning fragment.
        fragment.share(p1)
    }
}
