/*
 * Maps friend applications between the push payload, the server response, the database entity and
 * the UI bean. Payload records become unchecked entities, and response records become checked
 * ones. Entities are turned into beans for display, and a bean can become a UserBean built from
 * the applicant's side.
 */
package cc.branelin.chat.client.ext

import cc.branelin.chat.client.data.FriendApplyStatus
import cc.branelin.chat.client.data.bean.FriendApplyBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.data.message.ApplyFriendData
import cc.branelin.chat.client.db.entity.FriendApplyEntity
import cc.branelin.chat.client.repository.response.ApplyFriendResponse

/**
 * This is an application received from someone else: not yet checked and the time comes from
 * createdTime.
 */
fun ApplyFriendData.toFriendApplyEntity(): FriendApplyEntity {
    return FriendApplyEntity(
        id = this.id,
        userId = this.userId,
        friendId = this.friendId,
        nickName = this.friendNickName,
        headImage = this.friendHeadImage,
        inviterCode = this.inviterCode?.toString(),
        applyReason = this.applyReason,
        status = this.status,
        checked = false,
        createTime = this.createdTime
    )
}

/**
 * Unlike the payload mapping, this marks the row checked and gives the reason a fixed prefix;
 * createTime falls back to the current time when parseCreatedTime yields null.
 */
fun ApplyFriendResponse.toFriendApplyEntity(): FriendApplyEntity {
    return FriendApplyEntity(
        id = this.id,
        userId = this.userId,
        friendId = this.friendId,
        nickName = this.friendNickName,
        headImage = this.friendHeadImage,
        inviterCode = this.inviterCode?.toString(),
        applyReason = "我：${this.applyReason}",
        status = this.status,
        checked = true,
        createTime = this.parseCreatedTime()?.time ?: System.currentTimeMillis()
    )
}

/**
 * friendId becomes the UserBean's userId; top, do-not-disturb and unbind are always false.
 */
fun FriendApplyBean.toUserBean(): UserBean {
    return UserBean(
        userId = this.friendId,
        nickName = this.nickName,
        headImage = this.headImage,
        inviterCode = this.inviterCode,
        unbind = false,
        isTop = false,
        isNotDisturb = false,
    )
}


/**
 * status is turned from its stored code into FriendApplyStatus; checked is not carried into the
 * bean.
 */
fun FriendApplyEntity.toFriendApplyBean(): FriendApplyBean {
    return FriendApplyBean(
        id = this.id,
        userId = this.userId,
        friendId = this.friendId,
        nickName = this.nickName,
        headImage = this.headImage,
        inviterCode = this.inviterCode,
        applyReason = this.applyReason,
        status = FriendApplyStatus.fromStatus(this.status),
        createTime = this.createTime
    )
}

/**
 * Builds a new entity identical except for id; the receiver is not changed.
 */
fun FriendApplyEntity.update(id: Long): FriendApplyEntity {
    return FriendApplyEntity(
        id = id,
        userId = this.userId,
        friendId = this.friendId,
        nickName = this.nickName,
        headImage = this.headImage,
        inviterCode = this.inviterCode,
        applyReason = this.applyReason,
        status = this.status,
        checked = this.checked,
        createTime = this.createTime
    )
}

/**
 * Stores the status code on this instance and returns it, so every holder of this reference sees
 * the change.
 */
fun FriendApplyEntity.update(status: FriendApplyStatus): FriendApplyEntity {
    this.status = status.code
    return this
}
