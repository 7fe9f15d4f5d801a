/*
 * Receives the token and user info after a login, or an optional message on failure.
 */
package com.branelin.base.config

import com.branelin.base.user.UserInfo

interface LoginCallback {
    fun onSuccess(userToken: String, userInfo: UserInfo)
    fun onFail(msg: String?)
}
