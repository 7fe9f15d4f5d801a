/*
 * State holder with no fields, used only as the activity's binding state.
 */
package com.branelin.idphotos.page.bindphone

import com.branelin.base.architecture.ui.page.StateHolder

class BindPhoneStates : StateHolder() {

}
