package com.branelin.idphotos.page.home

import com.branelin.idphotos.feed.TradeProductDTO

internal class DynamicFragmentTradeAdapter1(
    private val fragment: DynamicFragment,
) : (TradeProductDTO) -> Unit {
    override operator fun invoke(p1: TradeProductDTO) {
        // Forwards the tapped product to the owning fragment for display.
        fragment.showProduct(p1)
    }
}
