package com.branelin.base.architecture.data.response

/**
 * What a requester hands its page: a result (SUCCESS unless a status is given), or a status with a message.
 * result is null for the status form, so read it only on SUCCESS.
 */
class DataResult<T>(
    data: T? = null,
    dataType: DataResultType? = null,
    errorMessage: String? = null,
    baseStatus: DataResultType? = null,
) {
    @Suppress("UNCHECKED_CAST")
    val result: T = data as T
    val resultType: DataResultType = baseStatus ?: dataType ?: DataResultType.SUCCESS
    private val message: String? = errorMessage

    constructor(type: DataResultType, message: String? = null) : this(dataType = type, errorMessage = message)

    fun msg(): String = message.orEmpty()
}
