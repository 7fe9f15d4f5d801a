/*
 * Converts group data from the server response to the database entity and from the entity to the
 * UI bean. It also produces field-for-field duplicates of both with update(id) and copy().
 */
package cc.branelin.chat.client.ext

import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.repository.response.GroupInfoResponse

/**
 * The server int flags isTop and isNotDisturb become booleans where only 1 is true; every other
 * field passes through unchanged, and name is stored as groupName.
 */
fun GroupInfoResponse.toGroupEntity(): GroupEntity {
    return GroupEntity(
        id = this.id,
        groupName = this.name,
        ownerId = this.ownerId,
        headImage = this.headImage,
        headImageThumb = this.headImageThumb,
        notice = this.notice,
        remarkNickName = this.remarkNickName,
        showNickName = this.showNickName,
        showGroupName = this.showGroupName,
        remarkGroupName = this.remarkGroupName,
        dissolve = this.dissolve,
        quit = this.quit,
        isBanned = this.isBanned,
        reason = this.reason,
        isTop = this.isTop == 1,
        isNotDisturb = this.isNotDisturb == 1
    )
}

/**
 * The entity id becomes groupId; the remaining fields, flags included, carry over one to one.
 */
fun GroupEntity.toGroupBean(): GroupBean {
    return GroupBean(
        groupId = this.id,
        groupName = this.groupName,
        ownerId = this.ownerId,
        headImage = this.headImage,
        headImageThumb = this.headImageThumb,
        notice = notice,
        remarkNickName = this.remarkNickName,
        showNickName = this.showNickName,
        showGroupName = this.showGroupName,
        remarkGroupName = this.remarkGroupName,
        dissolve = this.dissolve,
        quit = this.quit,
        isBanned = this.isBanned,
        reason = this.reason,
        isTop = this.isTop,
        isNotDisturb = this.isNotDisturb
    )
}

/**
 * Returns a new entity with only id replaced, leaving the receiver unchanged.
 */
fun GroupEntity.update(id:Long): GroupEntity {
    return GroupEntity(
        id = id,
        groupName = this.groupName,
        ownerId = this.ownerId,
        headImage = this.headImage,
        headImageThumb = this.headImageThumb,
        notice = this.notice,
        remarkNickName = this.remarkNickName,
        showNickName = this.showNickName,
        showGroupName = this.showGroupName,
        remarkGroupName = this.remarkGroupName,
        dissolve = this.dissolve,
        quit = this.quit,
        isBanned = this.isBanned,
        reason = this.reason,
        isTop = this.isTop,
        isNotDisturb = this.isNotDisturb
    )
}


/**
 * Builds a new GroupBean that passes each field as it is, so any object-valued fields are shared
 * with the original rather than duplicated.
 */
fun GroupBean.copy(): GroupBean {
    return GroupBean(
        groupId = this.groupId,
        groupName = this.groupName,
        ownerId = this.ownerId,
        headImage = this.headImage,
        headImageThumb = this.headImageThumb,
        notice = this.notice,
        remarkNickName = this.remarkNickName,
        showNickName = this.showNickName,
        showGroupName = this.showGroupName,
        remarkGroupName = this.remarkGroupName,
        dissolve = this.dissolve,
        quit = this.quit,
        isBanned = this.isBanned,
        reason = this.reason,
        isTop = this.isTop,
        isNotDisturb = this.isNotDisturb
    )
}
