/*
 * Declares the remote file operations as suspend calls, each wrapped in ApiResult: uploading a
 * general file or an image under a bizType while reporting progress through a callback, and
 * fetching a download ticket for a stored file id.
 */
package cc.branelin.chat.client.repository

import cc.branelin.chat.client.repository.response.CloudFileDataResponse
import cc.branelin.chat.client.repository.response.ImageDataResponse
import cc.branelin.chat.client.repository.response.StorageDownloadTicketResponse
import java.io.File

interface IFileRemoteRepository {

    suspend fun fileUpload(
        file: File,
        bizType: String,
        progressCallback: (progress: Int) -> Unit
    ): ApiResult<CloudFileDataResponse>

    suspend fun imageUpload(
        imageFile: File,
        bizType: String,
        progressCallback: (progress: Int) -> Unit
    ): ApiResult<ImageDataResponse>

    suspend fun downloadTicket(fileId: Long): ApiResult<StorageDownloadTicketResponse>
}
