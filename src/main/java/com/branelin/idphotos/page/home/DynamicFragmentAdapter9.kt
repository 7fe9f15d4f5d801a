package com.branelin.idphotos.page.home

import android.view.View
import com.branelin.idphotos.feed.DynamicPost

internal class DynamicFragmentAdapter9(
    private val fragment: DynamicFragment,
) : (DynamicPost, View) -> Unit {
    override operator fun invoke(p1: DynamicPost, p2: View) {
        // Passes the post and its anchor view so the fragment can show its menu.
        fragment.showMore(p1, p2)
    }
}
