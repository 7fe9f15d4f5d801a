/*
 * Nullable user profile fields carried in a bridge request; any field may be absent.
 */
package com.branelin.web.handlers.request

import com.branelin.base.data.IData

data class UserInfoBridgeRequest(
    val niceName: String?,
    val avatarUrl: String?,
    val sex: Int?,
    val signature: String?
) : IData
