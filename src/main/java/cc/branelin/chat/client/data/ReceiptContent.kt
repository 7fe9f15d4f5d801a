/*
 * Message content of type 12 with no fields of its own, converted to and from JSON through gson.
 */
package cc.branelin.chat.client.data

@ContentTag(type = 12)
class ReceiptContent : MessageContent() {

    override fun toJson(): String {
        return gson.toJson(this)
    }

    companion object {
        fun fromJson(json: String): ReceiptContent {
            return gson.fromJson(json, ReceiptContent::class.java)
        }
    }
}
