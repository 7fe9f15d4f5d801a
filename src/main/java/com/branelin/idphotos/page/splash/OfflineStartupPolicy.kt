/*
 * Picks the startup screen from the login and phone-binding flags. Login is checked first, so a
 * logged-out user reaches LOGIN whatever the binding state.
 */
package com.branelin.idphotos.page.splash

object OfflineStartupPolicy {
    enum class Destination {
        LOGIN,
        BIND_PHONE,
        MAIN
    }

    fun destination(isLoggedIn: Boolean, isPhoneBound: Boolean): Destination {
        return when {
            !isLoggedIn -> Destination.LOGIN
            !isPhoneBound -> Destination.BIND_PHONE
            else -> Destination.MAIN
        }
    }
}
