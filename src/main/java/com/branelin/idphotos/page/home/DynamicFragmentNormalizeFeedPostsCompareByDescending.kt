package com.branelin.idphotos.page.home

import com.branelin.idphotos.feed.DynamicPost
import kotlin.comparisons.compareValues

internal class DynamicFragmentNormalizeFeedPostsCompareByDescending : Comparator<DynamicPost> {
    /**
     * Arguments are swapped, so later createdAt values sort first.
     */
    override fun compare(a: DynamicPost, b: DynamicPost): Int = compareValues(b.createdAt,
        a.createdAt)
}
