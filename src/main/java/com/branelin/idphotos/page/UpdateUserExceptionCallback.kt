/*
 * Implements ExceptionHandlerCallback by showing each exception message as a long toast.
 */
package com.branelin.idphotos.page

import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.utils.ToastHelper

class UpdateUserExceptionCallback : ExceptionHandlerCallback{
    override fun onException(message: String) {
        ToastHelper.showLongToast(message)
    }
}
