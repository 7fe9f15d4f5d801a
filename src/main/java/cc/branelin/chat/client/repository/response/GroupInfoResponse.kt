/*
 * Carries one group's details for the client; only id and name must be non-null.
 */
package cc.branelin.chat.client.repository.response

import cc.branelin.chat.client.BaseData

/**
 * isTop and isNotDisturb lack defaults, so every constructor call must pass them, even as null.
 */
data class GroupInfoResponse(
    val id: Long,
    val name: String,
    val ownerId: Long? = null,
    val headImage: String? = null,
    val headImageThumb: String? = null,
    val notice: String? = null,
    val remarkNickName: String? = null,
    val showNickName: String? = null,
    val showGroupName: String? = null,
    val remarkGroupName: String? = null,
    val dissolve: Boolean? = null,
    val quit: Boolean? = null,
    val isBanned: Boolean? = null,
    val reason: String? = null,

    val isTop: Int?,
    val isNotDisturb:Int?
):BaseData()
