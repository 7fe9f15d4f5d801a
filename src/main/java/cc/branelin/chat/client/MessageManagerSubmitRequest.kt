/*
 * Runs the suspend block in the caller's coroutine and returns its result.
 */
package cc.branelin.chat.client

internal suspend fun <T> submitRequest(request: suspend () -> T): T {
    return request()
}
