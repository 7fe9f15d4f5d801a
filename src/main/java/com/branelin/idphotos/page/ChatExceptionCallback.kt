/*
 * Forwards an exception message to the optional callback as a failure.
 */
package com.branelin.idphotos.page

import com.branelin.base.config.CommCallback
import com.branelin.base.ext.ExceptionHandlerCallback

class ChatExceptionCallback(private val callback: CommCallback?) : ExceptionHandlerCallback {
    override fun onException(message: String) {
        // A blank message is replaced with a fixed fallback text.
        callback?.onFail(message.ifBlank { "会话打开失败" })
    }
}
