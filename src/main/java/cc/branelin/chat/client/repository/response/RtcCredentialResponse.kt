/*
 * Holds an app key, a token and an RTC uid tied to one call id and channel name, with an expiry
 * time.
 */
package cc.branelin.chat.client.repository.response

import cc.branelin.chat.client.BaseData

data class RtcCredentialResponse(
    val appKey: String,
    val callId: String,
    val channelName: String,
    val rtcUid: Long,
    val token: String,
    val expiresAt: Long,
) : BaseData()
