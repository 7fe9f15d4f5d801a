/*
 * Whether a call carries audio only or also video.
 */
package cc.branelin.chat.uikit.webrtc

enum class RtcCallMode {
    VOICE,
    VIDEO,
}
