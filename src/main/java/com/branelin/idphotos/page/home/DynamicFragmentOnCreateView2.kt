package com.branelin.idphotos.page.home

import com.branelin.idphotos.feed.TradeProductSort

internal class DynamicFragmentOnCreateView2(
    private val fragment: DynamicFragment,
) : (TradeProductSort) -> Unit {
    override operator fun invoke(p1: TradeProductSort) {
        // Forwards the chosen store sort order to the owning fragment.
        fragment.selectStoreSort(p1)
    }
}
