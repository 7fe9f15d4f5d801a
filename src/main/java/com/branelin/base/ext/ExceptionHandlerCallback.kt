/*
 * Receives the message of an exception caught in a launched coroutine.
 */
package com.branelin.base.ext

/**
 * 协程异常回调接口
 */
interface ExceptionHandlerCallback {
    fun onException(message: String)
}
