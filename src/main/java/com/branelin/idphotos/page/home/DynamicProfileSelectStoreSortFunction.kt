package com.branelin.idphotos.page.home

import com.branelin.idphotos.feed.TradeProductSort

/**
 * Callback object that passes the chosen sort straight to the activity.
 */
private class DynamicProfileSelectStoreSortFunction(
    private val activity: DynamicProfileActivity
) : (TradeProductSort) -> Unit {
    override fun invoke(sort: TradeProductSort) = activity.selectStoreSort(sort)
}
