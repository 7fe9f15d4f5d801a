package com.branelin.idphotos.feed

/**
 * Body of a post report: the reason the user chose.
 */
data class DynamicReportRequest(val reason: String)
