/*
 * Returns a chosen image, and type tells whether image holds a URL or base64 data.
 */
package com.branelin.web.handlers.response

import com.branelin.base.data.IData

data class ImageInfoBridgeResponse(
    val type: String,
    val image: String,
) : IData
