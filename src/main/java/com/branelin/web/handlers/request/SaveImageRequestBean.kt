/*
 * Both contentType and content are nullable, so either may be missing when this is read.
 */
package com.branelin.web.handlers.request

import com.branelin.base.data.IData

data class SaveImageRequestBean(
    val contentType: String?,
    val content: String?,
): IData
