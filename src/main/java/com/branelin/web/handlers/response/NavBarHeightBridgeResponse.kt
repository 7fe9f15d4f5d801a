package com.branelin.web.handlers.response

import com.branelin.base.data.IData

/**
 * The navigation bar height in pixels; 0 without one.
 */
data class NavBarHeightBridgeResponse(
    val navBarHeight: Int,
) : IData
