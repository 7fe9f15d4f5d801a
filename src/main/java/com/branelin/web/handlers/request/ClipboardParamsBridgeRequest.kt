package com.branelin.web.handlers.request

import com.branelin.base.data.IData

/**
 * The text to put on the clipboard.
 */
data class ClipboardParamsBridgeRequest(
    val text: String?,
) : IData
