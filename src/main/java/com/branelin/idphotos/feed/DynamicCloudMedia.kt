package com.branelin.idphotos.feed

/**
 * 动态云端媒体引用：访问地址与云文件 id。
 */
data class DynamicCloudMedia(
    val url: String,
    val cloudFileId: Long,
)
