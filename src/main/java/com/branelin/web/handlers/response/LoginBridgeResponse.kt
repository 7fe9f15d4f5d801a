/*
 * Returns the login result, and both the token and the user info may be null.
 */
package com.branelin.web.handlers.response

import com.branelin.base.data.IData
import com.branelin.base.user.UserInfo

data class LoginBridgeResponse(
    val userToken: String?,
    val userInfo: UserInfo?
) : IData
