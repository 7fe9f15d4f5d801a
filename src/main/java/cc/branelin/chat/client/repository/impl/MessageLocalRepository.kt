/*
 * Stores and reads chat messages, both private and group, in the local Room database through
 * MessageDao, exposed as one lazily created shared instance. saveMessage is the only method with
 * its own logic: it picks merge, update or insert depending on whether the entity already has a
 * local id or a stored server message id. It uses updateMessage for its update path, so both share
 * the same failure check. Every other method passes its arguments straight to the matching DAO
 * query.
 */
package cc.branelin.chat.client.repository.impl

import cc.branelin.chat.client.db.DBHelper
import cc.branelin.chat.client.db.dao.MessageDao
import cc.branelin.chat.client.db.data.MessageWithSenderInfo
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.create
import cc.branelin.chat.client.repository.IMessageLocalRepository
import cc.branelin.chat.client.repository.exception.RoomDBException

/**
 * 私聊和群聊消息处理
 *
 */
class MessageLocalRepository private constructor() : BaseLocalRepository(), IMessageLocalRepository {

    /**
     * The getter runs on each access, so every call reads the DAO from DBHelper.imDataBase at that
     * moment instead of holding a reference.
     */
    private val messageDao: MessageDao
        get() = DBHelper.imDataBase.messageDao

    companion object {
        /**
         * The constructor is private, so this synchronized lazy value is the only way to get an
         * instance.
         */
        val INSTANCE: IMessageLocalRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MessageLocalRepository() }
    }

    /**
     * Example: an entity with id 0 and serverMsgSId 42, where a stored row with id 7 has that
     * server id, takes the second branch. The returned entity is built with id 7 and the stored
     * status, so the caller gets the local row id back.
     */
    override suspend fun saveMessage(messageEntity: MessageEntity): MessageEntity {
        // A nonzero id means the entity already has a local row, so it is merged and returned as
        // passed, without a server-id lookup.
        if(messageEntity.id != 0L){
            messageDao.mergeOutgoingReceipt(messageEntity)
            return messageEntity
        }

        val existingMessage = messageDao.getMessageByServerMsgId(messageEntity.serverMsgSId)
        if(existingMessage != null){
            val updatedMessage = messageEntity.create(existingMessage.id, existingMessage.status)
            updateMessage(updatedMessage)
            return updatedMessage
        }

        val rowId = messageDao.insertMessage(messageEntity)
        // Insert results at or below FAIL_CODE are treated as failure and raise RoomDBException
        // instead of returning an entity with a bad id.
        if (rowId <= FAIL_CODE) {
            throw RoomDBException("Insert failed, insertMessage error: $messageEntity")
        }
        return messageEntity.create(rowId)
    }

    /**
     * The nullable lastMessageTime cursor and pageSize go unchanged to the DAO, which decides how
     * null is handled.
     */
    override suspend fun getPrivateMessages(sendId:Long, recvId:Long, lastMessageTime: Long?, pageSize:Int):List<MessageWithSenderInfo>{
        return messageDao.getPrivateMessagesWithSenderInfo(sendId, recvId, lastMessageTime, pageSize)
    }

    override suspend fun getGroupMessages(groupId:Long, lastMessageTime: Long?, pageSize:Int): List<MessageWithSenderInfo>{
        return messageDao.getGroupMessagesWithSenderInfo(groupId, lastMessageTime, pageSize)
    }

    override suspend fun getMessageById(messageId: Long): MessageEntity ?{
        return messageDao.getMessageById(messageId)
    }

    override suspend fun getMessageByServerMsgId(serverMsgId: Long): MessageEntity? {
        return messageDao.getMessageByServerMsgId(serverMsgId)
    }

    override suspend fun deleteMessage(message: MessageEntity): Int {
        return messageDao.deleteMessage(message)
    }

    override suspend fun getAllMessages(): List<MessageEntity> {
        return messageDao.getAllMessages()
    }

    override suspend fun getMessagesBySendId(sendId: Long): List<MessageEntity> {
        return messageDao.getMessagesBySendId(sendId)
    }

    override suspend fun getMessagesByGroupId(groupId: Long): List<MessageEntity> {
        return messageDao.getMessagesByGroupId(groupId)
    }

    override suspend fun getMessagesByStatus(status: Int): List<MessageEntity> {
        return messageDao.getMessagesByStatus(status)
    }

    override suspend fun updateMessage(message: MessageEntity) {
        val result = messageDao.updateMessage(message)
        // Update results at or below FAIL_CODE throw, so a failed update from saveMessage also
        // surfaces as RoomDBException.
        if (result <= FAIL_CODE) {
            throw RoomDBException("Update failed, updateMessage() error: $message")
        }
    }

    override suspend fun geReceiptLatestPrivateMessageId(recvId:Long): Long?= messageDao.getReceiptLatestPrivateMessageId(recvId)

    override suspend fun getReceiptLatestGroupMessageId(recvId:Long): Long?= messageDao.getReceiptLatestGroupMessageId(recvId)

    override suspend fun getLatestPrivateMessage(recvId:Long, sendId: Long): MessageEntity? = messageDao.getLatestPrivateMessage(recvId, sendId)

    override suspend fun getLatestMessageByGroupId(groupId: Long): MessageEntity? = messageDao.getLatestMessageByGroupId(groupId)

    override suspend fun getUnsentMessageIds(senderId: Long): List<Long> = messageDao.getUnsentMessageIds(senderId)

    override suspend fun hideMessagesFromFriend(friendId: Long, ownerId: Long) = messageDao.hideMessagesFromFriend(friendId, ownerId)

    override suspend fun hideMessagesFromGroup(groupId: Long) = messageDao.hideMessagesFromGroup(groupId)

    override suspend fun hideMessageById(id: Long) = messageDao.hideMessageById(id)


}
