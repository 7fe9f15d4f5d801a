/*
 * Holds one snapshot of a call with a peer in read-only fields; connectedAt defaults to null, the
 * microphone to unmuted, and speaker and camera to on.
 */
package cc.branelin.chat.uikit.webrtc

data class RtcCallState(
    val callId: String,
    val peerId: Long,
    val peerName: String,
    val peerAvatar: String?,
    val mode: RtcCallMode,
    val phase: RtcCallPhase,
    val outgoing: Boolean,
    val status: String,
    val connectedAt: Long? = null,
    val microphoneMuted: Boolean = false,
    val speakerEnabled: Boolean = true,
    val cameraEnabled: Boolean = true,
)
