/*
 * Maps integer friend-request codes to statuses with display descriptions.
 */
package cc.branelin.chat.client.data

enum class FriendApplyStatus(val code: Int, val description: String) {
    WAIT(1, "等待验证"),
    ADDED(2, "已添加"),
    AGREED(3, "已同意");

    companion object {
        fun fromStatus(code: Int): FriendApplyStatus {
            // Unmatched codes, such as 0 or 4, fall back to WAIT.
            return entries.find { it.code == code } ?: WAIT
        }
    }
}
