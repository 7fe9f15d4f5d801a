/*
 * Copies a picked content URI into the cache on the IO dispatcher, then sends it as one file
 * message through the fragment's requester, or shows a failure toast if no copy exists.
 */
package cc.branelin.chat.uikit.conversation

import android.content.ContentResolver
import android.content.Context
import android.net.Uri


import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BaseConversationFragment.sendSelectedFile(
    fileSize: Long,
    safeFileName: String,
    context: Context,
    resolver: ContentResolver,
    uri: Uri,
) {
    val outputFile = withContext(Dispatchers.IO) {
        createOutputFile(context, safeFileName, resolver, uri)
    }
    if (outputFile != null && outputFile.exists()) {
        // A reported size of 0 or less falls back to the copied file's length on disk.
        val actualSize = if (fileSize > 0) fileSize else outputFile.length()
        getBaseConversationRequester().sendFileMessages(
            listOf(
                BaseConversationRequester.FileInfo(
                    fileName = safeFileName,
                    filePath = outputFile.absolutePath,
                    fileSize = actualSize,
                ),
            ),
        )
    } else {
        showToast("文件处理失败")
    }
}
