/*
 * Maps integer codes to conversation kinds, each with a display description.
 */
package cc.branelin.chat.client.data

enum class ConversationType(val code: Int, val description: String) {
    UNKNOW(-1, "未知"),
    SINGLE(0, "单聊"),
    GROUP(1, "群聊");

    companion object {
        fun fromStatus(status: Int): ConversationType {
            // Codes other than 0 or 1, such as 5, return UNKNOW, the same as -1.
            return entries.find { it.code == status } ?: UNKNOW
        }
    }
}
