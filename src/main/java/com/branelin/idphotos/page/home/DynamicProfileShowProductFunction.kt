package com.branelin.idphotos.page.home

import com.branelin.idphotos.feed.TradeProductDTO

/**
 * Callback object that passes the tapped product to the activity's showProduct.
 */
private class DynamicProfileShowProductFunction(
    private val activity: DynamicProfileActivity
) : (TradeProductDTO) -> Unit {
    override fun invoke(product: TradeProductDTO) = activity.showProduct(product)
}
