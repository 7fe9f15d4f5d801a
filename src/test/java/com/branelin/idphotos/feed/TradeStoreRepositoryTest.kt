/*
 * Runs TradeStoreRepository against TestServer's store. A seller's product is added on the server,
 * found in the platform list, opened and checked out by the signed-in buyer, and the pay page for
 * the trade number is fetched from the web host. A second test checks that ordering one's own
 * product fails and leaves no order.
 */
package com.branelin.idphotos.feed

import com.branelin.idphotos.config.AppHostConfig
import com.branelin.testutil.TestServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The store: products from the server, a product's detail, checkout and its pay page. */
@RunWith(RobolectricTestRunner::class)
class TradeStoreRepositoryTest {
    private val store = TestServer.server.store

    @Test
    fun aProductIsOpenedAndBoughtAndItsPayPageTakesThePayment() {
        val buyer = TestServer.signIn("buyer-26")
        // The seller is the existing account with code "100002" in TestServer's accounts.
        val seller = TestServer.server.accounts.byCode("100002")!!.id
        // The price is 5800. priceText shows it as ¥58.0 and the pay page as ¥58.00, so it counts
        // in hundredths.
        val added = store.add(seller, "手作陶杯", 5800, 3, "长勺官方小店")
        val repository = TradeStoreRepository()
        runBlocking {
            assertTrue(repository.platformProducts(TradeProductSort.PRICE_DESC).any { it.productCode == added.code })
            val product = repository.product(seller, added.code)
            assertEquals("¥58.0", product.priceText())
            val tradeNo = repository.checkout(seller, added.code)
            // The order is stored on the server with the signed-in buyer as its buyer.
            assertEquals(buyer.userId, store.orders.single { it.tradeNo == tradeNo }.buyerId)
            assertTrue(String(TestServer.get("${AppHostConfig.webHostUrl}/pay/$tradeNo")).contains("应付 ¥58.00"))
        }
    }

    @Test
    fun aBuyerCannotOrderTheirOwnProduct() {
        val buyer = TestServer.signIn("seller-26")
        val own = store.add(buyer.userId, "自己的商品", 100, 1, "我的小店")
        // runCatching inside runBlocking turns the thrown checkout failure into a Result.
        val failure = runBlocking { runCatching { TradeStoreRepository().checkout(buyer.userId, own.code) } }
        assertTrue(failure.isFailure)
        assertTrue(store.orders.none { it.product == own })
    }
}
