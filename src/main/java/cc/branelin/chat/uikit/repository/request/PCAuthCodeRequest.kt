/*
 * Carries a scanned QR code string and an integer result as request data.
 */
package cc.branelin.chat.uikit.repository.request

import cc.branelin.chat.client.IData

data class PCAuthCodeRequest(
    val qrCode: String,
    val result: Int
) : IData
