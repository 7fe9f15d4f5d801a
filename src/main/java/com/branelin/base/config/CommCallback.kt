/*
 * Generic outcome listener that receives a Boolean result on success or an optional message on
 * failure.
 */
package com.branelin.base.config

interface CommCallback {
    fun onSuccess(result: Boolean)
    fun onFail(msg: String?)
}
