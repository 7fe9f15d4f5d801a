/*
 * Contact card message payload tagged as content type 9, with required user id and display name,
 * optional inviter code, avatar and signature, converted with gson.
 */
package cc.branelin.chat.client.data

@ContentTag(type = 9)
data class ContactCardContent(
    val userId: Long,
    val displayName: String,
    val inviterCode: String? = null,
    val avatarUrl: String? = null,
    val signature: String? = null,
) : MessageContent() {
    override fun toJson(): String = gson.toJson(this)

    companion object {
        fun fromJson(json: String): ContactCardContent {
            return gson.fromJson(json, ContactCardContent::class.java)
        }
    }
}
