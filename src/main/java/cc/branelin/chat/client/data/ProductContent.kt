/*
 * Content tagged type 8 with seller id, product code, title, price text and optional cover and
 * shop name, converted to and from JSON by the shared gson.
 */
package cc.branelin.chat.client.data

@ContentTag(type = 8)
data class ProductContent(
    val sellerUserId: Long,
    val productCode: String,
    val title: String,
    val priceText: String,
    val coverUrl: String? = null,
    val shopName: String? = null
) : MessageContent() {
    override fun toJson(): String = gson.toJson(this)

    companion object {
        fun fromJson(json: String): ProductContent = gson.fromJson(json, ProductContent::class.java)
    }
}
