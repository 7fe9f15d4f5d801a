/*
 * Command codes sent in the cmd field of socket messages; fromCode returns UNKONW (-1) for any
 * code it does not know.
 */
package cc.branelin.chat.client.data

enum class CommandType(val code: Int, val description: String) {
    UNKONW(-1, "未知"),
    LOGIN(0, "登录"),
    HEARTBEAT(1, "心跳"),
    FORCE_LOGOUT(2, "强制退出"),
    PRIVATE_MESSAGE(3, "私聊消息"),
    GROUP_MESSAGE(4, "群聊消息"),
    SYSTEM_MESSAGE(5, "系统消息"),
    ;

    companion object {
        fun fromCode(status: Int): CommandType {
            return entries.firstOrNull { it.code == status } ?: UNKONW
        }
    }
}
