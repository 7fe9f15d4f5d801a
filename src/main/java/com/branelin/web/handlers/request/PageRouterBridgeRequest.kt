/*
 * Wraps a single nullable router string, so a null route must be handled by the reader.
 */
package com.branelin.web.handlers.request

import com.branelin.base.data.IData

data class PageRouterBridgeRequest(
    val router: String?
) : IData
