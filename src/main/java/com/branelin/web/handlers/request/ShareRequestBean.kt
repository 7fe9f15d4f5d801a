/*
 * All four share fields (title, type, content and targetApp) are nullable and have no defaults.
 */
package com.branelin.web.handlers.request

import com.branelin.base.data.IData

data class ShareRequestBean(
    val title: String?,
    val type: String?,
    val content: String?,
    val targetApp: String?
) : IData
