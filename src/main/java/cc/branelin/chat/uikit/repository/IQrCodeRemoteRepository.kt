/*
 * Suspend calls to generate a scan QR code, check its token and submit PC authorization, each as
 * an ApiResult.
 */
package cc.branelin.chat.uikit.repository

import cc.branelin.chat.client.repository.ApiResult

interface IQrCodeRemoteRepository {
    suspend fun genScanQr(): ApiResult<String>
    suspend fun checkAuthToken(qrCode: String): ApiResult<String>
    suspend fun submitPCAuth(qrCode: String, type: Int): ApiResult<String>
}
