/*
 * Reports a fixed session-creation failure message to the callback, if one was given.
 */
package com.branelin.idphotos.page

import com.branelin.base.config.CommCallback

class ChatCreateFailLambda(private val callback: CommCallback?) {
    suspend operator fun invoke() {
        callback?.onFail("无法创建聊天会话，请稍后重试")
    }
}
