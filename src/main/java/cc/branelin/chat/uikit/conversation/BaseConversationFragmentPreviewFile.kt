/*
 * Requests a cloud file's download ticket on the IO dispatcher and passes its URL, with the
 * message id, local file and content size, to downloadFile.
 */
package cc.branelin.chat.uikit.conversation

import androidx.fragment.app.FragmentActivity

import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.FileContent
import cc.branelin.chat.client.repository.ApiResult

import com.branelin.base.utils.ToastHelper

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BaseConversationFragment.previewFileMessage(
    cloudFileId: Long,
    activity: FragmentActivity,
    messageId: Long,
    localFile: File,
    content: FileContent,
) {
    val result = withContext(Dispatchers.IO) {
        ChatClientManager.requestCloudFileDownloadTicket(cloudFileId)
    }
    // A failure shows a long toast with its message. A success with null data or a null URL also
    // gives null, so nothing downloads and no toast is shown.
    val downloadUrl = when (result) {
        is ApiResult.Success -> result.data?.url
        is ApiResult.Failure -> {
            ToastHelper.showLongToast("文件加载失败:${result.message}")
            null
        }
    }
    if (downloadUrl != null) {
        downloadFile(activity, messageId, downloadUrl, localFile, content.size)
    }
}
