package cc.branelin.chat.client

import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.data.ModifyGroupNameContent
import cc.branelin.chat.client.data.ModifyGroupRemarkNickNameContent
import cc.branelin.chat.client.data.message.GroupMessageData
import cc.branelin.chat.client.data.message.PrivateMessageData
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.db.entity.GroupMemberEntity
import cc.branelin.chat.client.ext.toGroupBean
import cc.branelin.chat.client.ext.toGroupMemberBean
import cc.branelin.chat.client.ext.toMessageBean
import cc.branelin.chat.client.ext.toMessageEntity
import cc.branelin.chat.client.ext.toMsgSender
import cc.branelin.chat.client.repository.IGroupMemberLocalRepository
import cc.branelin.chat.client.repository.IMessageLocalRepository
import cc.branelin.chat.client.utils.ChatLogUtil

class MessageManager(
    private val ownerUser: FriendEntity,
    private val messageListener: MessageListener,
    private val groupListener: GroupListener,
    private val groupMembersListener: GroupMembersListener,
    private val messageLocalRepository: IMessageLocalRepository,  // 消息数据库
    private val groupMemberLocalRepository: IGroupMemberLocalRepository,
) {
    private fun determineMessageStatus(message: PrivateMessageData): MessageStatus {
        return when {
            // A message from the owner to the owner counts as received.
            message.sendId == ownerUser.id && message.recvId == ownerUser.id -> MessageStatus.RECEIVED
            message.sendId == ownerUser.id -> {
                when (message.status) {
                    // An UNSEND status is reported as SENDED. A null status also becomes SENDED.
                    MessageStatus.UNSEND -> MessageStatus.SENDED
                    else -> message.status ?: MessageStatus.SENDED
                }
            }
            else -> MessageStatus.RECEIVED
        }
    }

    private suspend fun handleGroupMessage(message: GroupMessageData) {
        ChatLogUtil.i("MessageManager", "handleGroupMessage ${message.toJsonObject()}")
        when (message.type) {
            MessageContentType.LOADING -> processGroupLoading(message)
            else -> processGroupChatMessage(message)
        }
    }

    private suspend fun processGroupChatMessage(message: GroupMessageData) {
        val groupEntity = getGroupEntity(message.groupId) ?: run {
            ChatLogUtil.e("MessageManager", "无法获取群信息 ${message.groupId}")
            return
        }
        // Messages for a dissolved group are dropped before saving.
        if (groupEntity.dissolve == true) {
            ChatLogUtil.e("MessageManager", "群已解散，不再入库消息 ${message.groupId}")
            return
        }
        val group = groupEntity

        // A sendId of 0 with a type code from 0 to 9 gets a member built in memory instead of one
        // read from the member table. A blank nickname falls back to the default name.
        val sender = if (message.sendId == 0L && message.type.code in 0..9) {
            // 处理机器人消息
            val name = message.sendNickName.ifBlank { "机器人" }
            GroupMemberEntity(
                groupId = message.groupId,
                userId = 0L,
                showNickName = name
            )
        } else {
            getGroupMemberEntity(message.groupId, message.sendId)
        } ?: run {
            ChatLogUtil.e("MessageManager", "无法获取发送者信息 ${message.toJsonObject()}")
            return
        }
        // 重复消息判断
        val isExistMessage = messageLocalRepository.getMessageByServerMsgId(message.id)
        // A message already stored keeps its saved isShow, and the action handlers run only on its
        // first arrival. A repeated delivery therefore does not rename members or refetch the
        // group a second time.
        val isShow = isExistMessage?.isShow ?: handleGroupActionMessage(message, group, sender)

        // This runs after the action handlers, which rewrite message.content into display text, so
        // the saved entity holds that rewritten text.
        val messageEntity = messageLocalRepository.saveMessage(
            message.toMessageEntity(
                status = MessageStatus.RECEIVED,
                isShow = isShow,
            )
        )
        val msgSender = sender.toMsgSender()
        messageListener.messageUpdated(messageEntity.toMessageBean(ownerUser.id, msgSender))
        // Hidden messages are still saved and sent to the listener, but they never create or
        // update a conversation.
        if(!isShow) return
        // The last argument is true when the server id was already stored, so a repeat delivery is
        // passed on as an existing message.
        createOrUpdateConversation(group, messageEntity, isExistMessage != null)
    }

    private suspend fun handleGroupActionMessage(
        message: GroupMessageData,
        group: GroupEntity,
        sender: GroupMemberEntity
    ): Boolean {
        // Ordinary message types are always shown.
        return when (message.type) {
            MessageContentType.MODIFY_GROUP_REMARK_NICK_NAME -> handleModifyGroupRemarkNickName(message, group, sender)
            MessageContentType.MODIFY_GROUP_NAME -> handleModifyGroupName(message, group, sender)
            MessageContentType.MODIFY_GROUP_NOTICE -> handleModifyGroupNotice(message, group, sender)
            MessageContentType.INVITE_GROUP -> handleInviteGroupMember(message, group, sender)
            MessageContentType.QUIT_GROUP -> handleQuitGroup(message, group, sender)
            MessageContentType.KICK_GROUP -> handleKickGroup(message, group)
            MessageContentType.DISSOLVE_GROUP -> handleDissolveGroup(message, group)
            else -> true
        }
    }

    private suspend fun handleModifyGroupRemarkNickName(
        message: GroupMessageData,
        group: GroupEntity,
        sender: GroupMemberEntity
    ): Boolean {
        ChatLogUtil.i("MessageManager", "${MessageContentType.MODIFY_GROUP_REMARK_NICK_NAME.description}：${message.content?.toJson()}")
        val content = message.content as ModifyGroupRemarkNickNameContent
        // The old name is read before it is overwritten, because the notice text needs both names.
        val oldNickName = sender.showNickName
        val newNickName = content.content
        sender.showNickName = newNickName
        sender.remarkNickName = newNickName
        content.content = "$oldNickName 修改了群内昵称：$newNickName"
        val entity = groupMemberLocalRepository.saveGroupMember(sender)
        groupMembersListener.groupMemberUpdated(group.id, listOf(entity.toGroupMemberBean()))
        // The group listener is told only when the sender is the group owner.
        if (group.ownerId == sender.userId) {
            groupListener.groupUpdated(group.toGroupBean())
        }
        // Nickname changes are saved but hidden from the chat.
        return false
    }

    // 处理群名修改
    private suspend fun handleModifyGroupName(
        message: GroupMessageData,
        group: GroupEntity,
        sender: GroupMemberEntity
    ): Boolean {
        ChatLogUtil.i("MessageManager", "${MessageContentType.MODIFY_GROUP_NAME.description}：${message.content?.toJson()}")
        val content = message.content as ModifyGroupNameContent
        val newGroupName = content.content
        content.content = "${sender.showNickName} 修改了群名称：$newGroupName"
        // The new name is not written locally here. The group is reloaded from the server.
        fetchGroupFromRemote(group.id)
        notifyConversationByGroup(group.id)
        return true
    }
}
