/*
 * Converts group-member data between the network response, the database entity and the bean types.
 * A response becomes an entity once the caller supplies the group it belongs to. An entity can
 * become a message sender or a member bean, or a copy whose head image comes from a user bean. A
 * member bean becomes a user bean, with fields it lacks set to defaults.
 */
package cc.branelin.chat.client.ext

import cc.branelin.chat.client.data.bean.GroupMemberBean
import cc.branelin.chat.client.data.bean.MsgSenderBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.db.entity.GroupMemberEntity
import cc.branelin.chat.client.repository.response.GroupMemberInfoResponse

/**
 * The response carries no group id, so the caller passes it in; a null inviterCode is stored as an
 * empty string.
 */
fun GroupMemberInfoResponse.toGroupMembersEntity(groupId :Long) : GroupMemberEntity{
    return GroupMemberEntity(
        groupId=groupId,
        userId = userId,
        showNickName = showNickName,
        remarkNickName = remarkNickName,
        headImage = headImage,
        inviterCode = inviterCode?.toString()?:"",
        quit = quit,
        online = online,
        showGroupName = showGroupName,
        remarkGroupName = remarkGroupName,
        lastOperCountry = lastOperCountry
    )
}
/**
 * Uses showNickName, not remarkNickName, as the sender's displayed name.
 */
fun GroupMemberEntity.toMsgSender() : MsgSenderBean{
    return MsgSenderBean(userId = userId, nickName = showNickName, headImage = headImage)
}

/**
 * groupId and lastOperCountry are not carried over into the bean.
 */
fun GroupMemberEntity.toGroupMemberBean() : GroupMemberBean{
    return GroupMemberBean(
        userId = userId,
        showNickName = showNickName,
        remarkNickName = remarkNickName,
        headImage = headImage,
        inviterCode = inviterCode,
        quit = quit,
        online = online,
        showGroupName = showGroupName,
        remarkGroupName = remarkGroupName
    )
}
/**
 * Returns a new entity and leaves this one unchanged; only headImage comes from userBean, and
 * every other field, nickname included, is copied from this entity.
 */
fun GroupMemberEntity.update(userBean: UserBean):GroupMemberEntity{
    return GroupMemberEntity(groupId=groupId,
        userId = userId,
        showNickName = showNickName,
        remarkNickName = remarkNickName,
        headImage = userBean.headImage,
        inviterCode = inviterCode?.toString()?:"",
        quit = quit,
        online = online,
        showGroupName = showGroupName,
        remarkGroupName = remarkGroupName,
        lastOperCountry = lastOperCountry)
}
/**
 * sex, type, signature, reason and updateTime are null and every flag is false; showNickName fills
 * both userName and nickName, and headImage doubles as the thumbnail.
 */
fun GroupMemberBean.toUserBean() : UserBean {
    return UserBean(
        id = userId,
        userName = showNickName,
        nickName = showNickName,
        sex = null,
        type = null,
        signature = null,
        headImage = headImage,
        headImageThumb = headImage,
        inviterCode = inviterCode,
        online = online,
        banned = false,
        friend = false,
        top = false,
        notDisturb = false,
        reason = null,
        updateTime = null
    )
}
