package cc.branelin.chat.client

import cc.branelin.chat.client.data.LoadingContent
import cc.branelin.chat.client.data.KickGroupContent
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.ModifyGroupNoticeContent
import cc.branelin.chat.client.data.QuitGroupContent
import cc.branelin.chat.client.data.message.ExtInfo
import cc.branelin.chat.client.data.message.GroupMessageData
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.db.entity.GroupMemberEntity
import cc.branelin.chat.client.ext.toGroupBean
import cc.branelin.chat.client.ext.toGroupMemberBean
import cc.branelin.chat.client.repository.IGroupLocalRepository
import cc.branelin.chat.client.repository.IGroupMemberLocalRepository
import cc.branelin.chat.client.unread.UnreadManager
import cc.branelin.chat.client.utils.ChatLogUtil

class MessageManager {
    /**
     * Building this class throws if no user is stored.
     */
    private val ownerUser: FriendEntity = Storage.user!!
    private val groupLocalRepository: IGroupLocalRepository = LocalRepositoryManager.groupLocalRepository
    private val groupMemberLocalRepository: IGroupMemberLocalRepository = LocalRepositoryManager.groupMemberLocalRepository

    private val groupListener  = object: GroupListener{
        override fun groupUpdated(groupBean: GroupBean) {
            listeners.forEach {
                it.groupUpdated(groupBean)
            }
        }
    }
    private val groupMembersListener = object: GroupMembersListener{
        override fun groupMemberUpdated(groupId: Long, members: List<GroupMemberBean>) {
            listeners.forEach {
                it.groupMemberUpdated(groupId, members)
            }
        }

        override fun groupMemberRemoved(groupId: Long, members: List<GroupMemberBean>) {
            listeners.forEach {
                it.groupMemberRemoved(groupId,members)
            }
        }
    }

    private suspend fun handleModifyGroupNotice(message: GroupMessageData, group: GroupEntity, sender: GroupMemberEntity): Boolean {
        ChatLogUtil.i("MessageManager", "${MessageContentType.MODIFY_GROUP_NOTICE.description}：${message.content?.toJson()}")
        // Throws if the content is null or of another type.
        val modifyGroupNoticeContent = message.content as ModifyGroupNoticeContent
        val content = modifyGroupNoticeContent.content
        // Content is rewritten in place. For example, "Tom" with notice "hi" becomes "Tom
        // 发布了群公告：\nhi".
        val appendText = "${sender.showNickName} 发布了群公告：\n${content}"
        modifyGroupNoticeContent.content = appendText
        fetchGroupFromRemote(group.id)
        return true
    }



    private suspend fun handleInviteGroupMember(message: GroupMessageData, group: GroupEntity, sender: GroupMemberEntity): Boolean {
        ChatLogUtil.i("MessageManager", "${MessageContentType.INVITE_GROUP.description}：${message.content?.toJson()}")
        // Both the sender and the group are cleared of their quit flag.
        sender.quit = false
        groupMemberLocalRepository.updateGroupMember(sender)
        groupMembersListener.groupMemberUpdated(group.id, listOf(sender.toGroupMemberBean()))

        group.quit = false
        groupLocalRepository.updateGroup(group)
        groupListener.groupUpdated(group.toGroupBean())
        return true
    }

    //成员退群
    private suspend fun handleQuitGroup(message: GroupMessageData, group: GroupEntity, sender: GroupMemberEntity): Boolean {
        ChatLogUtil.i("MessageManager", "${MessageContentType.QUIT_GROUP.description}：${message.content?.toJson()}")
        sender.quit = true
        groupMemberLocalRepository.updateGroupMember(sender)
        groupMembersListener.groupMemberRemoved(group.id, listOf(sender.toGroupMemberBean()))
        groupListener.groupUpdated(group.toGroupBean())

        val quitGroupContent = message.content as QuitGroupContent
        // The current user gets "你" joined with no space, others get their nickname plus a space.
        // For example, a nickname of "Tom" and content "left" give "Tom left".
        if (sender.userId == ownerUser.id){
            quitGroupContent.content = "你"+quitGroupContent.content
        } else {
            quitGroupContent.content = "${sender.showNickName} ${quitGroupContent.content}"
        }

        // True only when the current user owns the group or is the member who quit. Another member
        // quitting a group owned by someone else gives false.
        return ownerUser.id == group.ownerId || sender.userId == ownerUser.id
    }

    //踢出群
    private suspend fun handleKickGroup(message: GroupMessageData, group: GroupEntity): Boolean {
        ChatLogUtil.i("MessageManager", "${MessageContentType.KICK_GROUP.description}：${message.content?.toJson()}")
        // Without extInfo nothing is updated and the content keeps no name prefix, yet the result
        // is still true.
        if (message.extInfo.isNullOrEmpty()) {
            return true
        }
        val extInfo = MessageContent.gson.fromJson(message.extInfo, ExtInfo::class.java)
        // The member marked as quit and removed below is the one named by extInfo.bizUserId, not
        // the message sender.
        val senderId = extInfo.bizUserId
        // A member missing from local storage leaves everything unchanged and returns true.
        val sender = getGroupMemberEntity(message.groupId, senderId) ?:run{
            ChatLogUtil.e("MessageManager", "无法获取发送者信息 ${message.toJsonObject()}")
            return true
        }

        val kickGroupContent = message.content as KickGroupContent
        if (senderId == ownerUser.id){
            kickGroupContent.content = "你"+kickGroupContent.content
        } else {
            kickGroupContent.content = "${sender.showNickName} ${kickGroupContent.content}"
        }


        sender.quit = true
        groupMemberLocalRepository.updateGroupMember(sender)
        groupMembersListener.groupMemberRemoved(group.id, listOf(sender.toGroupMemberBean()))
        // The group itself is marked quit only when the removed member is the current user.
        if (senderId == ownerUser.id){
            group.quit = true
            groupLocalRepository.updateGroup(group)
        }
        groupListener.groupUpdated(group.toGroupBean())
        return ownerUser.id == group.ownerId || sender.userId == ownerUser.id
    }


    private suspend fun handleDissolveGroup(message: GroupMessageData, group: GroupEntity): Boolean {
        ChatLogUtil.i("MessageManager", "${MessageContentType.DISSOLVE_GROUP.description}：${message.content?.toJson()}")
        group.dissolve = true
        groupLocalRepository.updateGroup(group)
        groupListener.groupUpdated(group.toGroupBean())
        return true
    }


    private fun processGroupLoading(message: GroupMessageData) {
        val loadingContent = message.content as LoadingContent
        val isLoading = loadingContent.isLoading

        // The last argument is the negation, so it is true once the sync has finished.
        UnreadManager.offlineLoaded(ownerUser.id, true, !isLoading)
        ChatLogUtil.e("MessageManager", "群聊消息同步 ${if (isLoading) "开始" else "完成"}")
    }


}
