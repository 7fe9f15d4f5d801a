/*
 * Login result pairing a token with the user's info; either may be null.
 */
package com.branelin.idphotos.api.data

import com.branelin.base.data.IData
import com.branelin.base.user.UserInfo

data class AuthResponse(
    val token: String?,
    val user: UserInfo?,
) : IData
