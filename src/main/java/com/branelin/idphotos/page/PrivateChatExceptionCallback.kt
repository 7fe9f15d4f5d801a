/*
 * Forwards an exception message to the optional callback as a failure, using a fixed fallback text
 * when the message is blank.
 */
package com.branelin.idphotos.page

import com.branelin.base.config.CommCallback
import com.branelin.base.ext.ExceptionHandlerCallback

class PrivateChatExceptionCallback(private val callback: CommCallback?) : ExceptionHandlerCallback {
    override fun onException(message: String) {
        callback?.onFail(message.ifBlank { "客服暂时无法连接，请稍后重试" })
    }
}
