/*
 * Asks for a download ticket for one cloud file id and returns the client's ApiResult unchanged.
 */
package cc.branelin.chat.uikit.conversation

import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.response.StorageDownloadTicketResponse

internal suspend fun requestPreviewTicket(cloudFileId: Long): ApiResult<StorageDownloadTicketResponse> {
    return ChatClientManager.requestCloudFileDownloadTicket(cloudFileId)
}
