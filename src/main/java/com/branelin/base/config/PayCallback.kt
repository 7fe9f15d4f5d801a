/*
 * Receives the raw payment result string, which may be null, or an optional message on failure.
 */
package com.branelin.base.config

interface PayCallback {
    fun onSuccess(rawResult: String?)
    fun onFail(msg: String?)
}
