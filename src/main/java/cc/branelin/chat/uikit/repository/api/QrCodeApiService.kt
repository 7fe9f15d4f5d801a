/*
 * Retrofit endpoints for QR-code login: generating a code, binding a scanned code and posting a
 * PCAuthCodeRequest, each returning the raw ApiResponse envelope.
 */
package cc.branelin.chat.uikit.repository.api

import cc.branelin.chat.client.repository.response.ApiResponse
import cc.branelin.chat.uikit.repository.request.PCAuthCodeRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface QrCodeApiService {
    @GET("scanQrLogin/genScanQr")
    suspend fun genScanQr(@Header("Terminal") terminal: String = "pc"): ApiResponse<String>

    @POST("scanQrLogin/authScanLogin")
    suspend fun authScanLogin(@Body request: PCAuthCodeRequest): ApiResponse<String>

    @GET("scanQrLogin/bindQrCode")
    suspend fun bindQrCode(@Query("qrCode") qrCode: String): ApiResponse<String>
}
