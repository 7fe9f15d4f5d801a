/*
 * Message content of type 309 describing a group name change, with a status, an optional new name
 * and a reason that defaults to empty. It has no text of its own and converts itself to and from
 * JSON through gson.
 */
package cc.branelin.chat.client.data

@ContentTag(type = 309)
data class NewModifyGroupNameContent(
    val status: Int,
    val groupName: String?,
    val reason: String = ""
) : BaseTextContent("") {

    override fun toJson(): String {
        return gson.toJson(this)
    }

    companion object {
        fun fromJson(json: String): NewModifyGroupNameContent {
            return gson.fromJson(json, NewModifyGroupNameContent::class.java)
        }
    }
}
