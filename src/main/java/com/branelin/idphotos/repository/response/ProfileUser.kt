/*
 * User card used for a parent inviter or a child user. Only userId is non-nullable.
 */
package com.branelin.idphotos.repository.response

import cc.branelin.chat.client.BaseData

data class ProfileUser(
    val userId: Long,
    /** 用户名 */
    val name: String?,
    /** 昵称 */
    val niceName: String?,
    /** 头像 */
    val avatarUrl: String?,
    /** 用户性别 */
    val sex: Int?,
    /** 邀请码 */
    val inviterCode: Int?) :BaseData(){
        companion object{
            /**
             * Placeholder user with id 0, sex 0 and all other fields null.
             */
            val DEFAULT = ProfileUser(0,null,null,null,0,null)
        }
}
