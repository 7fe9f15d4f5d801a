/*
 * Holds an image's origin URL, an optional thumbnail URL and an optional cloud file id, which
 * defaults to null.
 */
package cc.branelin.chat.client.repository.response

import cc.branelin.chat.client.BaseData

data class ImageDataResponse(val originUrl: String, val thumbUrl: String?, val cloudFileId: Long? = null) :
    BaseData()
