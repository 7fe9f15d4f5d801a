/*
 * Relays group and group-member change callbacks to every entry in listeners, and holds the user
 * read from Storage.user plus the local group and group-member repositories. All of these fields
 * are read once, when the manager is constructed. Each event is passed on unchanged and in the
 * order the entries are iterated.
 */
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
     * The !! throws at construction if Storage.user is null, so the manager must only be created
     * after it is set.
     */
    private val ownerUser: FriendEntity = Storage.user!!
    /**
     * The field keeps the repository reference present at construction, not any later value.
     */
    private val groupLocalRepository: IGroupLocalRepository = LocalRepositoryManager.groupLocalRepository
    private val groupMemberLocalRepository: IGroupMemberLocalRepository = LocalRepositoryManager.groupMemberLocalRepository

    private val groupListener  = object: GroupListener{
        override fun groupUpdated(groupBean: GroupBean) {
            // If one listener throws, forEach stops and later listeners miss the update.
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

        // The same list is forwarded, even when empty, to every listener.
        override fun groupMemberRemoved(groupId: Long, members: List<GroupMemberBean>) {
            listeners.forEach {
                it.groupMemberRemoved(groupId,members)
            }
        }
    }

}
