/*
 * Builds UserBean values from a user-info response and from a message sender. Each function is a
 * standalone mapping with no shared state.
 */
package cc.branelin.chat.client.ext

import cc.branelin.chat.client.data.bean.MsgSenderBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.repository.response.UserInfoResponse

/**
 * friend is always true here; top and notDisturb are true only when the response value equals 1,
 * and a null inviterCode becomes an empty string.
 */
fun UserInfoResponse.toUserBean(): UserBean {
    return UserBean(
        id = id,
        userName = userName,
        nickName = nickName,
        sex = sex,
        type = type,
        signature = signature,
        headImage = headImage,
        headImageThumb = headImageThumb,
        inviterCode = inviterCode?.toString()?:"",
        online = online,
        banned = isBanned,
        friend = true,
        top = isTop==1,
        notDisturb = isNotDisturb==1,
        reason = reason,
        updateTime = null
    )
}

/**
 * A sender carries only id, name and image, so online, banned and friend are false and the profile
 * fields are null.
 */
fun MsgSenderBean.toUserBean(): UserBean {
    return UserBean(
        id = userId,
        userName = nickName,
        nickName = nickName,
        sex = null,
        type = null,
        signature = null,
        headImage = headImage,
        headImageThumb = headImage,
        inviterCode = null,
        online = false,
        banned = false,
        friend = false,
        top = false,
        notDisturb = false,
        reason = null,
        updateTime = null
    )
}
