/*
 * The callback that the parent of UserInviterFragment implements to learn that a bind succeeded.
 */
package com.branelin.idphotos.page.inviter

interface UserInviterListener {
    fun onBindSuccess()
}
