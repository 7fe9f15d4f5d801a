/*
 * Wraps a payload of any type with a status code and message, all nullable.
 */
package cc.branelin.chat.client.repository.response

import cc.branelin.chat.client.BaseData

data class ApiResponse<T>(
    val code: Int?,
    val msg: String?,
    val data: T?
) : BaseData()
