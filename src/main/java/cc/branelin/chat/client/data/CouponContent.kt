/*
 * Coupon message payload carrying an id, image URL, text and detail link, round-tripped as JSON
 * through gson.
 */
package cc.branelin.chat.client.data

@ContentTag(type = 5)
data class CouponContent(
    val couponId: String,
    val couponImageUrl: String,
    val couponContent: String,
    val detailUrl: String,
): MessageContent() {

    override fun toJson(): String {
        return gson.toJson(this)
    }

    companion object {
        /**
         * Reverses toJson, rebuilding the payload from its JSON text.
         */
        fun fromJson(json: String): CouponContent {
            return gson.fromJson(
                json,
                CouponContent::class.java
            )
        }
    }
}
