// Stands in for the app's servers: the buyer side of the store (products, shops, checkout) and its pay and orders pages.
package appserver

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class Product(val code: String, val sellerId: Long, val description: String, val priceAmount: Long, var stock: Long,
              val shopName: String, val lat: Double, val lng: Double, val imageUrl: String? = null) {
    var sold = 0
    var collectable = true
}

class Order(val tradeNo: String, val buyerId: Long, val product: Product) {
    var paid = false
}

/** Prices are in fen (1/100 yuan); a checkout answers a trade number whose web page /pay/{tradeNo} takes the payment. */
class Store(private val server: AppServer) {
    val products = mutableListOf<Product>()
    val orders = mutableListOf<Order>()

    init {
        val app = Host.APP
        server.route(app, "GET", "trade/buyer/products", typed = true) { c -> sorted(c, products.filter { it.stock > 0 }) }
        server.route(app, "GET", "trade/buyer/users/{sellerUserId}/shop") { c ->
            mapOf("products" to sorted(c, products.filter { it.sellerId == c.long("sellerUserId") }))
        }
        server.route(app, "GET", "trade/buyer/users/{sellerUserId}/products/{productCode}") { c -> dto(product(c), viewer(c), null) }
        server.route(app, "POST", "trade/buyer/users/{sellerUserId}/products/{productCode}/checkout") { c ->
            val me = c.user(phone = false).id
            val p = product(c)
            when {
                p.sellerId == me -> fail("自己的商品不能下单")
                p.stock <= 0 -> fail("商品库存不足")
                !p.collectable -> fail("商品尚未通过内测审核")
            }
            val order = Order("T" + System.currentTimeMillis() + orders.size, me, p).also { orders += it }
            mapOf("checkoutToken" to order.tradeNo)
        }
        server.route(app, "GET", "trade/buyer/orders", typed = true) { c ->
            val me = c.user(phone = false).id
            orders.filter { it.buyerId == me }.asReversed().map { o ->
                mapOf("tradeNo" to o.tradeNo, "description" to o.product.description, "priceAmount" to o.product.priceAmount, "paid" to o.paid)
            }
        }
        server.route(app, "POST", "trade/buyer/orders/{tradeNo}/pay") { c ->
            val o = order(c.str("tradeNo"))
            if (o.buyerId != c.user(phone = false).id) fail("订单不存在")
            if (!o.paid) {
                if (o.product.stock <= 0) fail("商品库存不足")
                o.paid = true
                o.product.stock--
                o.product.sold++
            }
            o.tradeNo
        }
        server.route(Host.WEB, "GET", "pay/{tradeNo}") { c ->
            val o = order(c.str("tradeNo"))
            html("订单支付", "<h3>${o.product.description}</h3><p id=\"amount\">应付 ¥${"%.2f".format(o.product.priceAmount / 100.0)}</p>" +
                "<p id=\"state\">${if (o.paid) "已支付" else "待支付"}</p><button id=\"pay\">确认支付</button>" +
                tokenScript("document.getElementById('pay').onclick = function () { withToken(function (t) { " +
                    "fetch('/app/trade/buyer/orders/${o.tradeNo}/pay', { method: 'POST', headers: { 'X-Token': t, 'accesstoken': t } })" +
                    ".then(function (r) { return r.json(); }).then(function (res) { document.getElementById('state').textContent = res.code === 0 ? '已支付' : res.msg; }); }); };"))
        }
        server.route(Host.WEB, "GET", "trade/buyer/orders") {
            html("我的订单", "<h3>我的订单</h3><ul id=\"orders\"></ul>" + tokenScript("withToken(function (t) { " +
                "fetch('/app/trade/buyer/orders', { headers: { 'X-Token': t, 'accesstoken': t } }).then(function (r) { return r.json(); })" +
                ".then(function (res) { document.getElementById('orders').innerHTML = (res.data || []).map(function (o) { " +
                "return '<li>' + o.description + ' ¥' + (o.priceAmount / 100).toFixed(2) + (o.paid ? ' 已支付' : ' 待支付') + '</li>'; }).join(''); }); });"))
        }
        // The official shop, so a started server has something on sale.
        server.accounts.byCode("100002")?.let { shop ->
            add(shop.id, "长勺定制帆布袋", 3900, 20, "长勺官方小店", 31.2304, 121.4737)
            add(shop.id, "证件照冲印服务", 990, 100, "长勺官方小店", 31.2304, 121.4737)
        }
    }

    /** Puts a product on sale; the code is how links and chat cards name it. */
    fun add(sellerId: Long, description: String, priceAmount: Long, stock: Long, shopName: String, lat: Double = 0.0, lng: Double = 0.0) =
        synchronized(server.lock) { Product("P${products.size + 1}", sellerId, description, priceAmount, stock, shopName, lat, lng).also { products += it } }

    private fun viewer(c: Call): Long? = c.token?.let { server.accounts.byToken(it) }?.id

    private fun product(c: Call) = products.firstOrNull { it.code == c.str("productCode") && it.sellerId == c.long("sellerUserId") }
        ?: fail("商品不存在或已下架")

    private fun order(tradeNo: String?) = orders.firstOrNull { it.tradeNo == tradeNo } ?: fail("订单不存在")

    private fun sorted(c: Call, list: List<Product>): List<Map<String, Any?>> {
        val lat = c.str("latitude")?.toDoubleOrNull()
        val lng = c.str("longitude")?.toDoubleOrNull()
        val distance = { p: Product -> if (lat != null && lng != null) meters(lat, lng, p.lat, p.lng) else null }
        val ordered = when (c.str("sort")) {
            "SALES" -> list.sortedByDescending { it.sold }
            "PRICE_ASC" -> list.sortedBy { it.priceAmount }
            "PRICE_DESC" -> list.sortedByDescending { it.priceAmount }
            "DISTANCE" -> list.sortedBy { distance(it) ?: Long.MAX_VALUE }
            else -> list.asReversed()
        }
        return ordered.map { dto(it, viewer(c), distance(it)) }
    }

    private fun dto(p: Product, viewer: Long?, distance: Long?) = mapOf(
        "id" to p.code, "productCode" to p.code, "sellerUserId" to p.sellerId.toString(), "productType" to "PHYSICAL",
        "description" to p.description, "priceAmount" to p.priceAmount, "stockQuantity" to p.stock, "soldCount" to p.sold,
        "coverUrl" to p.imageUrl, "shopName" to p.shopName, "shopLocation" to "%.4f,%.4f".format(p.lat, p.lng), "distanceMeters" to distance,
        "ownedByCurrentUser" to (viewer == p.sellerId), "collectable" to p.collectable,
    )

    private fun meters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Long {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        return (6_371_000 * 2 * atan2(sqrt(a), sqrt(1 - a))).toLong()
    }
}

/** The page asks the app for the signed-in user's token (the bridge's getToken), as the captcha page does. */
fun tokenScript(body: String) = """
    <script>
    var pending = {}, seq = 0;
    window.jsBridgeReceive = function (json) { var m = JSON.parse(json), cb = pending[m.responseId]; if (cb) { delete pending[m.responseId]; cb(m.responseData); } };
    function withToken(cb) {
      var id = 'cb_' + (++seq); pending[id] = function (t) { cb((JSON.parse(t || '{}').data) || ''); };
      window.JsBridge.send(JSON.stringify({ handlerName: 'getToken', data: '', callbackId: id }));
    }
    $body
    </script>""".trimIndent()
