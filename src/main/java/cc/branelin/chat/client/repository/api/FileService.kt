/*
 * Declares Retrofit suspend endpoints for file traffic: sending LAN file-transfer signals,
 * checking a storage upload before it starts, uploading the file as multipart and fetching a
 * download ticket for a stored file. Each call answers with the server's ApiResponse envelope.
 */
package cc.branelin.chat.client.repository.api

import cc.branelin.chat.client.repository.request.LanFileSignalRequest
import cc.branelin.chat.client.repository.request.StoragePreflightRequest
import cc.branelin.chat.client.repository.response.ApiResponse
import cc.branelin.chat.client.repository.response.StorageDownloadTicketResponse
import cc.branelin.chat.client.repository.response.StoragePreflightResponse
import cc.branelin.chat.client.repository.response.StorageUploadResponse
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface FileService {
    /**
     * 局域网文件传输发送信令，信令类型由 type 字段区分。
     */
    @POST("file-transfer/private/signal")
    suspend fun sendLanFileSignal(
        @Query("uid") uid: Long,
        @Query("type") type: String,
        @Body request: LanFileSignalRequest
    ): ApiResponse<Unit>

    /**
     * No file bytes travel in this call, only the request body; the bytes themselves go through
     * uploadStorageFile.
     */
    @POST("storage/uploads/preflight")
    suspend fun preflightStorageUpload(
        @Body request: StoragePreflightRequest
    ): ApiResponse<StoragePreflightResponse>

    @Multipart
    @POST("storage/uploads")
    suspend fun uploadStorageFile(
        @Query("uploadId") uploadId: String,
        @Part file: MultipartBody.Part
    ): ApiResponse<StorageUploadResponse>

    /**
     * fileId fills the path segment, and the reply carries a ticket, not the file content.
     */
    @GET("storage/files/{fileId}/download-ticket")
    suspend fun storageDownloadTicket(@Path("fileId") fileId: Long): ApiResponse<StorageDownloadTicketResponse>
}
