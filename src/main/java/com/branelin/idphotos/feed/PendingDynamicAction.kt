/*
 * Describes a queued action by key, type code, target, optional payload, timestamp.
 */
package com.branelin.idphotos.feed

data class PendingDynamicAction(
    val key: String,
    val type: Int,
    val targetId: Long,
    val payload: String? = null,
    val createdAt: Long
)
