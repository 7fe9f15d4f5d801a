/*
 * Carries one chat message with its routing ids, sender, command and content types, status,
 * direction and a payload typed by T; both derived strings are recomputed from content on every
 * read.
 */
package cc.branelin.chat.client.data.bean

import cc.branelin.chat.client.BaseData
import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.MessageDirection
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.ext.getMessageContentDesc

data class MessageBean<T : MessageContent>(
    val id: Long = 0L,
    val sendId: Long,
    val recvId: Long?,
    val groupId: Long?,
    val sender: MsgSenderBean?, //发送者的用户信息
    val contentType: MessageContentType, //内容类型
    val type: CommandType, //命令类型
    val status: MessageStatus,
    val direction: MessageDirection, //消息方向
    val sendTime: Long,
    val atUserIds: List<Long>?, //被@的用户id
    val content: T
) : BaseData() {
    /**
     * Declared in the class body, so it is left out of the data-class equals, hashCode, toString
     * and copy.
     */
    var messageUser: UserBean? = null
    /**
     * Serialises content through its own toJson on each access; nothing is cached.
     */
    val messageContent: String
        get() =
            content.toJson()

    val messageContentDesc: String?
        get() =
            getMessageContentDesc(contentType, content)

}
