/*
 * Enumerates user kinds, each with a numeric type code and description.
 */
package cc.branelin.chat.client.data

enum class UserType(val type: Int, val description: String) {
    OWNER(-1, "自己"),
    SYSTEM(0, "系统"),
    FRIEND(1, "好友"),
    GROUP_MEMBER(2, "群友"),
    CSZN(3, "示例工作室"),
}
