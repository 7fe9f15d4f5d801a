/*
 * Describes one call between a caller and a callee: the channel name, each side's RTC uid, the
 * mode and the expiry. The provider, version and caller name may be null.
 */
package cc.branelin.chat.client.repository.response

import cc.branelin.chat.client.BaseData

data class RtcCallResponse(
    val provider: String?,
    val version: Int?,
    val callId: String,
    val channelName: String,
    val callerId: Long,
    val callerName: String?,
    val calleeId: Long,
    val callerRtcUid: Long,
    val calleeRtcUid: Long,
    val mode: String,
    val expiresAt: Long,
) : BaseData()
