/*
 * Maps a user info record and a profile user onto the chat client's UserBean, filling the status
 * and flag fields with fixed values so both builders give the same shape.
 */
package com.branelin.idphotos.ext

import cc.branelin.chat.client.data.bean.UserBean

import com.branelin.base.user.UserInfo
import com.branelin.idphotos.repository.response.ProfileUser

/**
 * 用户基本信息转换
 */
fun UserInfo.toUserBean(): UserBean {
   return UserBean(
        id = userId,
        name = name,
        nick = niceName,
        sex = sex,
        status = 1,
        signature = signature,
        icon = avatarUrl,
        remark = avatarUrl,
        inviterCode = inviterCode,
        blackList = false,
        forbidden = false,
        deleted = true,
        topUp = false,
        weakAlias = false
    )
}

//ProfileUser
fun ProfileUser.toUserBean(): UserBean {
    // Unlike the mapping above, signature is always empty and inviterCode goes through a string
    // template, so whatever its type it arrives as its string form.
    return UserBean(
        id = userId,
        name = name,
        nick = niceName,
        sex = sex,
        status = 1,
        signature = "",
        icon = avatarUrl,
        remark = avatarUrl,
        inviterCode = "${inviterCode}",
        blackList = false,
        forbidden = false,
        deleted = true,
        topUp = false,
        weakAlias = false
    )
}
