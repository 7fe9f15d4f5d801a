/*
 * Maps an integer code to send or receive; any code except 0 yields RECEIVE.
 */
package cc.branelin.chat.client.data

enum class MessageDirection(val code: Int, val description: String) {
    SEND(0,"发送"),
    RECEIVE(1,"接收"),
    ;

    companion object {
        fun fromStatus(code: Int): MessageDirection {
            return entries.firstOrNull { it.code == code } ?: RECEIVE
        }
    }
}
