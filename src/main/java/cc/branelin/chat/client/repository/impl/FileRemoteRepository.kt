/*
 * Uploads local files to cloud storage and returns a download URL. It works in three steps: a
 * preflight call carrying name, size, SHA-256 and bizType, then a multipart upload only when the
 * server does not already hold the content, then a download-ticket request for the resulting cloud
 * file ID. cloudUpload runs these steps in order and returns the first failure it meets.
 * imageUpload and fileUpload both go through it, while downloadTicket calls the ticket endpoint
 * alone. One lazily built instance is shared through INSTANCE.
 */
package cc.branelin.chat.client.repository.impl

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.IFileRemoteRepository
import cc.branelin.chat.client.repository.IMRetrofitClient
import cc.branelin.chat.client.repository.api.FileService
import cc.branelin.chat.client.repository.request.CountingRequestBody
import cc.branelin.chat.client.repository.request.StoragePreflightRequest
import cc.branelin.chat.client.repository.response.CloudFileDataResponse
import cc.branelin.chat.client.repository.response.ImageDataResponse
import cc.branelin.chat.client.repository.response.StorageDownloadTicketResponse

import java.io.BufferedInputStream
import java.io.File
import java.net.URLConnection
import java.security.MessageDigest

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody

class FileRemoteRepository : BaseRemoteRepository(), IFileRemoteRepository {

    private val api = IMRetrofitClient.createUpload(FileService::class.java)

    companion object {
        // SYNCHRONIZED mode makes concurrent first reads of INSTANCE build only one repository.
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FileRemoteRepository()
        }
        val INSTANCE: IFileRemoteRepository get() = instanceLazy.value
    }

    // Hex-encoded SHA-256 of the file contents, sent with the preflight request.
    private fun sha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        BufferedInputStream(file.inputStream(), DEFAULT_BUFFER_SIZE).use { bis ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val n = bis.read(buffer)
                // read returns -1 at end of stream, which ends the loop, and each chunk of n bytes
                // is fed to the digest.
                if (n <= 0) break
                digest.update(buffer, 0, n)
            }
        }
        // Each byte becomes two lowercase hex digits, so the 32-byte digest yields a 64-character
        // string.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    private suspend fun cloudUpload(
        file: File,
        bizType: String,
        progressCallback: (Int) -> Unit
    ): ApiResult<CloudFileDataResponse> {
        // Assigned exactly once, either on the instant-upload branch or from the upload response;
        // every other path returns early.
        val cloudFileId: Long
        var instantUpload = false

        val preflight = apiResponseTransformer {
            // The whole file is read to hash it before the preflight request is sent.
            val request = StoragePreflightRequest(
                fileName = file.name,
                fileSize = file.length(),
                sha256 = sha256(file),
                bizType = bizType
            )
            api.preflightStorageUpload(request)
        }
        when (preflight) {
            is ApiResult.Failure -> return preflight
            is ApiResult.Success -> {
                val data = preflight.data ?: return ApiResult.Failure(-1, "云存储预检返回结果为空", null)
                val existedId = data.cloudFileId
                // Both conditions must hold, so a true instantUpload flag with a null cloudFileId
                // still falls through to a real upload.
                if (data.instantUpload && existedId != null) {
                    // The server already holds this file, so the upload is skipped.
                    cloudFileId = existedId
                    instantUpload = true
                    // No bytes are sent on this path, so progress jumps straight to 100.
                    progressCallback(100)
                } else {
                    val uploadId = data.uploadId ?: return ApiResult.Failure(-1, "云存储预检未返回上传凭证", null)
                    // The MIME type is guessed from the file extension, for example "a.png" gives
                    // image/png, and unknown extensions fall back to application/octet-stream.
                    val contentType = URLConnection.guessContentTypeFromName(file.name)
                        ?: "application/octet-stream"
                    val requestFile = CountingRequestBody(file, contentType.toMediaTypeOrNull(), progressCallback)
                    // The multipart form field is named "file" and carries the original file name.
                    val filePart = MultipartBody.Part.createFormData("file", file.name, requestFile)

                    val upload = apiResponseTransformer { api.uploadStorageFile(uploadId, filePart) }
                    when (upload) {
                        is ApiResult.Failure -> return upload
                        is ApiResult.Success -> cloudFileId = (upload.data ?: return ApiResult.Failure(-1, "云存储上传未返回文件ID", null)).cloudFileId
                    }
                }
            }
        }

        // The ticket is requested on both paths, so instant uploads also get a download URL.
        val ticket = apiResponseTransformer {
            api.storageDownloadTicket(cloudFileId)
        }
        return when (ticket) {
            is ApiResult.Failure -> ticket
            is ApiResult.Success -> {
                val data = ticket.data ?: return ApiResult.Failure(-1, "云存储下载凭证返回结果为空", null)
                ApiResult.Success(CloudFileDataResponse(url = data.url, cloudFileId = cloudFileId, instantUpload = instantUpload))
            }
        }
    }

    override suspend fun imageUpload(
        imageFile: File,
        bizType: String,
        progressCallback: (Int) -> Unit
    ): ApiResult<ImageDataResponse> {
        return when (val res = cloudUpload(imageFile, bizType, progressCallback)) {
            is ApiResult.Failure -> res
            is ApiResult.Success -> {
                val data = res.data ?: return ApiResult.Failure(-1, "云存储图片上传返回结果为空", null)
                // originUrl and thumbUrl both receive the same download URL.
                ApiResult.Success(ImageDataResponse(originUrl = data.url, thumbUrl = data.url, cloudFileId = data.cloudFileId))
            }
        }
    }

    override suspend fun fileUpload(
        file: File,
        bizType: String,
        progressCallback: (Int) -> Unit
    ): ApiResult<CloudFileDataResponse> {
        return cloudUpload(file, bizType, progressCallback)
    }

    /**
     * Returns a ticket for an already stored file without uploading anything.
     */
    override suspend fun downloadTicket(fileId: Long): ApiResult<StorageDownloadTicketResponse> {
        return apiResponseTransformer {
            api.storageDownloadTicket(fileId)
        }
    }
}
