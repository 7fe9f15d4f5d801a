package com.branelin.idphotos.page.home

import com.branelin.idphotos.feed.DynamicPost
import kotlin.comparisons.compareValues

internal class DynamicFragmentNormalizeFeedPostsThenByDescending1(
    private val thenByDescending: Comparator<DynamicPost>,
) : Comparator<DynamicPost> {
    override fun compare(a: DynamicPost, b: DynamicPost): Int {
        // The earlier ordering wins; serverId only breaks its ties.
        val previousResult = thenByDescending.compare(a, b)
        if (previousResult != 0) {
            return previousResult
        } else return compareValues(b.serverId ?: Long.MIN_VALUE, a.serverId ?: Long.MIN_VALUE)
    }
}
