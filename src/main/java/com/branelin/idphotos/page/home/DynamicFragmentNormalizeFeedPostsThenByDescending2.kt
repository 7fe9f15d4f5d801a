package com.branelin.idphotos.page.home

import com.branelin.idphotos.feed.DynamicPost
import kotlin.comparisons.compareValues

internal class DynamicFragmentNormalizeFeedPostsThenByDescending2(
    private val thenByDescending: Comparator<DynamicPost>,
) : Comparator<DynamicPost> {
    override fun compare(a: DynamicPost, b: DynamicPost): Int {
        // Applied only when every earlier comparison ties, with the highest localId first.
        val previousResult = thenByDescending.compare(a, b)
        if (previousResult != 0) {
            return previousResult
        } else return compareValues(b.localId, a.localId)
    }
}
