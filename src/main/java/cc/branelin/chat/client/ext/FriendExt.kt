/*
 * Maps friend data among the server user response, the database entity, UserBean and the message
 * sender bean, and classifies system accounts by inviterCode. A stored friend's avatar comes from
 * resolvedFriendAvatar, which can fall back to a fixed AI butler image. isSame lets callers
 * compare a stored friend with a fresh UserBean on a subset of fields.
 */
package cc.branelin.chat.client.ext

import cc.branelin.chat.client.data.bean.MsgSenderBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.repository.response.UserInfoResponse

/**
 * 系统聊天对象的 inviterCode 阈值：**严格小于**该值视为系统侧。
 */
const val SYSTEM_FRIEND_THRESHOLD = 100100

/** 客服系统账号固定 inviterCode */
const val SYSTEM_FRIEND_TYPE_SERVICE = "100000"

/** AI 管家固定 inviterCode */
const val SYSTEM_FRIEND_TYPE_AI_BUTLER = "100003"

/** 无对端头像时的 AI 管家头像 */
const val AI_BUTLER_AVATAR_URL = "https://api.chat-app.example/assets/ai-butler-avatar.png"

/**
 * Trims the code and parses it as a Long; blank or non-numeric codes give false, with the return
 * inside let leaving the whole function. Examples: " 99 " gives 99, which is true; "100003" gives
 * true; "100100" gives false because the bound is exclusive.
 */
fun isSystemFriendByInviterCode(inviterCode: String?): Boolean {
    val code = inviterCode?.trim().orEmpty().let { s ->
        if (s.isEmpty()) return false
        s.toLongOrNull()
    } ?: return false
    return code < SYSTEM_FRIEND_THRESHOLD
}

/**
 * 是否为客服系统账号（[SYSTEM_FRIEND_TYPE_SERVICE]）。
 */
fun isServiceFriendByInviterCode(inviterCode: String?): Boolean {
    // This is an exact string match with no trimming, so " 100000" or a null code give false.
    return inviterCode == SYSTEM_FRIEND_TYPE_SERVICE
}

fun FriendEntity.toUserBean(): UserBean {
    return UserBean(
        userId = this.id,
        nickName = this.nickName,
        headImage = this.headImage,
        inviterCode = this.inviterCode,
        unbind = this.unbind,
        isTop = this.isTop,
        isNotDisturb = this.isNotDisturb,
        lastOperCountry = this.lastOperCountry
    )
}

/**
 * Only nickName and headImage come from user; every other field, including inviterCode, is kept
 * from this entity.
 */
fun FriendEntity.update(user: UserBean): FriendEntity {
    return FriendEntity(
        id = this.id,
        nickName = user.nickName,
        headImage = user.headImage,
        inviterCode = this.inviterCode,
        friendSource = this.friendSource,
        unbind = this.unbind,
        isTop = this.isTop,
        isNotDisturb = this.isNotDisturb,
        lastOperCountry = this.lastOperCountry
    )
}

/**
 * unbind is the inverse of isFriend, and friendSource starts null.
 */
fun UserBean.toFriendEntity(isFriend: Boolean): FriendEntity {
    return FriendEntity(
        id = this.userId,
        nickName = this.nickName,
        headImage = this.headImage,
        inviterCode = this.inviterCode,
        friendSource = null,
        unbind = !isFriend,
        isTop = this.isTop,
        isNotDisturb = this.isNotDisturb,
        lastOperCountry = this.lastOperCountry
    )

}

/**
 * inviterCode and lastOperCountry are not compared, so a change in only those fields still counts
 * as the same.
 */
fun FriendEntity.isSame(user: UserBean): Boolean {
    return this.id == user.userId &&
            this.nickName == user.nickName &&
            this.headImage == user.headImage &&
            this.unbind == user.unbind &&
            this.isTop == user.isTop &&
            this.isNotDisturb == user.isNotDisturb
}

/**
 * Server int flags become booleans where only 1 is true, so 0, null or any other value gives
 * false; a null inviterCode becomes an empty string.
 */
fun UserInfoResponse.toFriendEntity(unbind: Boolean): FriendEntity {
    return FriendEntity(
        id = this.id,
        nickName = this.nickName,
        headImage = this.resolvedFriendAvatar(),
        inviterCode = this.inviterCode?.toString() ?: "",
        friendSource = null,
        unbind = unbind,
        isTop = this.isTop == 1,
        isNotDisturb = this.isNotDisturb == 1,
        lastOperCountry = this.lastOperCountry
    )
}

/**
 * 用于好友列表与会话头像：
 * - 优先 `headImage`、其次 `headImageThumb`；
 * - 二者皆空且 inviterCode 为 [SYSTEM_FRIEND_TYPE_AI_BUTLER] 时用 [AI_BUTLER_AVATAR_URL]；
 * - 其余无图返回 `null`。
 */
fun UserInfoResponse.resolvedFriendAvatar(): String? {
    // Blank strings count as missing, and the code is compared in string form. Example: headImage
    // "", headImageThumb " " and inviterCode 100003 skip both images and return the AI butler URL.
    val primary = headImage?.takeIf { it.isNotBlank() }
    if (primary != null) return primary
    val thumb = headImageThumb?.takeIf { it.isNotBlank() }
    if (thumb != null) return thumb
    if (inviterCode?.toString() == SYSTEM_FRIEND_TYPE_AI_BUTLER) {
        return AI_BUTLER_AVATAR_URL
    }
    return null
}

fun FriendEntity.update(id: Long): FriendEntity {
    return FriendEntity(
        id = id,
        nickName = this.nickName,
        headImage = this.headImage,
        inviterCode = this.inviterCode,
        friendSource = null,
        unbind = this.unbind,
        isTop = this.isTop,
        isNotDisturb = this.isNotDisturb,
        lastOperCountry = this.lastOperCountry
    )
}

fun FriendEntity.toMsgSender(): MsgSenderBean {
    return MsgSenderBean(
        userId = this.id,
        nickName = this.nickName,
        headImage = this.headImage,
    )
}
