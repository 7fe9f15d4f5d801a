/*
 * An empty activity-scoped holder that the login activity layout binds to.
 */
package com.branelin.idphotos.page.login

import com.branelin.base.architecture.ui.page.StateHolder

class LoginActivityState : StateHolder() {

}
