/*
 * Maps integer status codes to message states; codes aren't in declaration order, and unmatched
 * codes such as 3 yield UNKNOW.
 */
package cc.branelin.chat.client.data

enum class MessageStatus(val code: Int, val description: String) {
    UNKNOW(-1,"未知"),
    UNSEND(0,"未发送"),
    WAITING_NETWORK(8,"等待网络"),
    CONFIRMING(9,"待确认"),
    SENDED(1,"已发送"),
    RECALL(2,"已撤回"),
    SEND_FAIL(4,"发送失败"),
    RECEIVED(5,"已接收"),
    PLAYED(6,"播放中");

    companion object {
        fun fromStatus(code: Int): MessageStatus {
            return entries.firstOrNull { it.code == code } ?: UNKNOW
        }
    }
}
