/*
 * Text content tagged type 10, built from JSON by gson rather than field by field.
 */
package cc.branelin.chat.client.data

@ContentTag(type = 10)
class RecallContent(content: String) : BaseTextContent(content) {
    companion object {
        fun fromJson(json: String): RecallContent = gson.fromJson(json, RecallContent::class.java)
    }
}
