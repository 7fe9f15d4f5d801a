/*
 * Wraps one page of items of any type with the total count, page number, page size and a hasMore
 * flag.
 */
package cc.branelin.chat.client.repository.response

import cc.branelin.chat.client.BaseData

data class PageResponse<T>(
    val items: List<T>,
    val total: Long,
    val page: Int,
    val pageSize: Int,
    val hasMore: Boolean,
) : BaseData()
