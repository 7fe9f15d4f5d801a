/*
 * A sealed set of QR code payload kinds, each a data class holding one string, so a when over them
 * can be exhaustive.
 */
package cc.branelin.chat.uikit.zxing

sealed interface QRCodePayload {

    data class PlatformUrl(val url: String) : QRCodePayload

    data class ExternalUrl(val url: String) : QRCodePayload

    data class User(val inviterCode: String) : QRCodePayload

    data class Group(val inviteCode: String) : QRCodePayload

    data class PcAuth(val code: String) : QRCodePayload

    data class Text(val content: String) : QRCodePayload
}
