package com.branelin.idphotos.feed

/**
 * A download ticket: the URL the cloud file is read from.
 */
data class DynamicDownloadTicketDTO(val url: String)
