/*
 * Pairs a token with the user the server returned for it.
 */
package com.branelin.idphotos.testinfra

import com.branelin.base.user.UserInfo

class VerifiedE2ESession(
    val token: String,
    val user: UserInfo,
)
