package com.branelin.web.handlers.response

import com.branelin.base.data.IData

/**
 * The device position, in degrees.
 */
data class LocationResponse(
    val latitude: Double,
    val longitude: Double,
) : IData
