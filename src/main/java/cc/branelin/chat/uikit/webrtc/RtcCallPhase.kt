/*
 * Call lifecycle stages that drive which controls the screen shows.
 */
package cc.branelin.chat.uikit.webrtc

enum class RtcCallPhase {
    CALLING,
    INCOMING,
    CONNECTING,
    CONNECTED,
    ENDED,
}
