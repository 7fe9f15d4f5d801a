/*
 * Immutable value holding the single integer type of a feedback request.
 */
package com.branelin.idphotos.feed

data class DynamicFeedbackRequest(val type: Int)
