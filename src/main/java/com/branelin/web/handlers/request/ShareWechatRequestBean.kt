/*
 * Nullable type and content strings, the same shape as ShareRequestBean minus title and targetApp.
 */
package com.branelin.web.handlers.request

import com.branelin.base.data.IData

data class ShareWechatRequestBean(
    val type: String?,
    val content: String?,
) : IData
