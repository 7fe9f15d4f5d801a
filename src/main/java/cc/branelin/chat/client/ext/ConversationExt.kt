/*
 * Converts between stored conversation rows and the UI bean, and builds new conversation rows for
 * a friend or a group. Reading goes through toConversationBean, which picks user or group fields
 * by the stored type code. Writing starts with one of the create...ConversationEntity builders;
 * create(id) then puts the assigned id on a copy, and update(...) moves the last-message pointer
 * and timestamp in place.
 */
package cc.branelin.chat.client.ext

import cc.branelin.chat.client.data.ConversationType
import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.client.db.data.ConversationWithDetails
import cc.branelin.chat.client.db.entity.ConversationEntity
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.db.entity.MessageEntity

/**
 * 从 [ConversationWithDetails] 转换为 [ConversationBean]
 * @param ownerId 当前用户 ID，用于区分自己发的消息
 */
fun ConversationWithDetails.toConversationBean(ownerId: Long): ConversationBean {
    // An unrecognised code falls to the last branch, which fills a fixed placeholder name and
    // empty image strings instead of nulls.
    val type = ConversationType.fromStatus(conversationType)
    return when (type) {
        // Private chat: display fields come from the joined user, so when that user is missing,
        // name, images and user are all null.
        ConversationType.SINGLE -> ConversationBean(
            id = id,
            name = user?.nickName,
            headImage = user?.headImage,
            headImageThumb = user?.headImage, // 此处暂用原图
            user = user?.toUserBean(),
            group = null,
            lastMessage = lastMessage?.toMessageBean(ownerId, null),
            isPinned = isPinned,
            isHidden = isHidden,
            conversationType = type,
            updatedTime = updatedTime
        )

        // Group chat: the name is the group's showGroupName, not groupName, and the thumbnail is
        // the group's own thumbnail.
        ConversationType.GROUP -> ConversationBean(
            id = id,
            name = group?.showGroupName,
            headImage = group?.headImage,
            headImageThumb = group?.headImageThumb,
            user = null,
            group = group?.toGroupBean(),
            lastMessage = lastMessage?.toMessageBean(ownerId, null),
            isPinned = isPinned,
            isHidden = isHidden,
            conversationType = type,
            updatedTime = updatedTime
        )

        else -> ConversationBean( // fallback
            id = id,
            name = "未知",
            headImage = "",
            headImageThumb = "",
            user = null,
            group = null,
            lastMessage = lastMessage?.toMessageBean(ownerId, null),
            isPinned = isPinned,
            isHidden = isHidden,
            conversationType = type,
            updatedTime = updatedTime
        )
    }
}

/**
 * 创建私聊的 ConversationEntity
 */
fun createPrivateConversationEntity(
    friendEntity: FriendEntity,
    lastMessageEntity: MessageEntity?
): ConversationEntity {
    // updatedTime is the last message's sendTime, or the current clock time when there is no
    // message; pinned and hidden always start false, and only friendId is set.
    return ConversationEntity(
        friendId = friendEntity.id,
        groupId = null,
        lastMessageId = lastMessageEntity?.id,
        isPinned = false,
        isHidden = false,
        conversationType = ConversationType.SINGLE.code,
        updatedTime = lastMessageEntity?.sendTime ?: System.currentTimeMillis()
    )
}

/**
 * 创建群聊的 ConversationEntity
 */
fun createGroupConversationEntity(
    groupEntity: GroupEntity,
    lastMessageEntity: MessageEntity?
): ConversationEntity {
    return ConversationEntity(
        friendId = null,
        groupId = groupEntity.id,
        lastMessageId = lastMessageEntity?.id,
        isPinned = false,
        isHidden = false,
        conversationType = ConversationType.GROUP.code,
        updatedTime = lastMessageEntity?.sendTime ?: System.currentTimeMillis()
    )
}

/**
 * Returns a new entity equal to this one except for id; the receiver is left unchanged.
 */
fun ConversationEntity.create(id: Long): ConversationEntity {
    return copy(id = id)
}


/**
 * Unlike create, this mutates and returns the same instance; a null message clears lastMessageId
 * and sets updatedTime to now.
 */
fun ConversationEntity.update(lastMessageEntity: MessageEntity?): ConversationEntity {
    this.lastMessageId = lastMessageEntity?.id
    this.updatedTime = lastMessageEntity?.sendTime ?: System.currentTimeMillis()
    return this
}
