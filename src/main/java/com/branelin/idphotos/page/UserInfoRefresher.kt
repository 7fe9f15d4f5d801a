/*
 * Passes non-null user info to the requester's updateUser; a null value is ignored.
 */
package com.branelin.idphotos.page

import com.branelin.base.user.UserInfo

internal class UserInfoRefresher(
    private val requester: AppRequester
) {
    operator fun invoke(userInfo: UserInfo?) {
        if (userInfo == null) return
        requester.updateUser(userInfo)
    }
}
