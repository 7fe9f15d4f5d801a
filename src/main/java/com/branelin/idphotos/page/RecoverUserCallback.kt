/*
 * Shows each exception message passed to ExceptionHandlerCallback as a long toast.
 */
package com.branelin.idphotos.page

import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.utils.ToastHelper

private class RecoverUserCallback() : ExceptionHandlerCallback {
    override fun onException(message: String) {
        ToastHelper.showLongToast(message)
    }
}
