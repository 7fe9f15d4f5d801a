/*
 * Client-wide callbacks for API failures, debug text and keyed log entries.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.repository.ApiError

interface ClientCoreListener {
    fun onApiError(error: ApiError)

    fun onDebugMessage(msg: String)

    fun onLog(key: String, content: String)
}
