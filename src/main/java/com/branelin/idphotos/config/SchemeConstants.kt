package com.branelin.idphotos.config

/**
 * 应用内 Scheme 常量，集中管理 host 和 path。
 */
object SchemeConstants {

    /** 私聊页 host。 */
    const val HOST_CONVERSATION = "conversation"

    /** 群聊页 host。 */
    const val HOST_GROUP = "group"

    /** 用户资料页 host。 */
    const val HOST_USER = "user"

    /** 好友申请页 host。 */
    const val HOST_FRIEND = "friend"

    /** 动态页 host。 */
    const val HOST_DYNAMIC = "dynamic"

    /** 私聊页 path 后缀。 */
    const val PATH_PRIVATE_CHAT = "/private"

    /** 群聊页 path 后缀。 */
    const val PATH_GROUP_CHAT = "/group"

    /** 用户资料页 path 后缀。 */
    const val PATH_USER_DETAIL = "/detail"

    /** 好友申请页 path 后缀。 */
    const val PATH_FRIEND_APPLY = "/apply"

    /** 动态详情页 path 后缀。 */
    const val PATH_DYNAMIC_DETAIL = "/detail"
}
