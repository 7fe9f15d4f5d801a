/*
 * Declares the suspend operations on locally stored chat messages: paging private and group
 * history joined with sender info, finding single messages by local or server id, listing them by
 * sender, group or status, and saving, updating, deleting or hiding them. Single-message lookups
 * have nullable results, so callers must handle a missing row.
 */
package cc.branelin.chat.client.repository

import cc.branelin.chat.client.db.data.MessageWithSenderInfo
import cc.branelin.chat.client.db.entity.MessageEntity

interface IMessageLocalRepository {


    suspend fun geReceiptLatestPrivateMessageId(recvId:Long):Long?

    suspend fun getReceiptLatestGroupMessageId(recvId: Long):Long?

    suspend fun getAllMessages(): List<MessageEntity>

    /**
     * Both history pagers take a nullable lastMessageTime cursor, and pageSize defaults to 100
     * when the caller leaves it out.
     */
    suspend fun getPrivateMessages(sendId: Long, recvId: Long, lastMessageTime: Long?, pageSize: Int = 100): List<MessageWithSenderInfo>

    suspend fun getGroupMessages(groupId: Long, lastMessageTime: Long?, pageSize: Int = 100): List<MessageWithSenderInfo>


    suspend fun saveMessage(messageEntity: MessageEntity): MessageEntity

    suspend fun getMessageById(messageId: Long): MessageEntity?

    suspend fun getMessageByServerMsgId(serverMsgId: Long): MessageEntity?

    suspend fun getUnsentMessageIds(senderId: Long): List<Long>

    suspend fun getLatestPrivateMessage(recvId: Long, sendId: Long): MessageEntity?

    suspend fun getMessagesBySendId(sendId: Long): List<MessageEntity>

    suspend fun getMessagesByGroupId(groupId: Long): List<MessageEntity>

    suspend fun getLatestMessageByGroupId(groupId: Long): MessageEntity?

    suspend fun getMessagesByStatus(status: Int): List<MessageEntity>

    suspend fun updateMessage(message: MessageEntity)

    suspend fun deleteMessage(message: MessageEntity): Int

    /**
     * Friend hiding needs both the friend and owner ids, while group hiding takes only the group
     * id.
     */
    suspend fun hideMessagesFromFriend(friendId: Long, ownerId: Long)

    suspend fun hideMessagesFromGroup(groupId: Long)

    suspend fun hideMessageById(id: Long)
}
