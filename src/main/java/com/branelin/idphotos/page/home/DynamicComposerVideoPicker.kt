/*
 * Copies one picked video off the main thread and rejects a failed or oversized copy with a toast.
 * Otherwise the video becomes the only selected file, with content type 3. Render and draft save
 * run in every outcome.
 */
package com.branelin.idphotos.page.home

import android.net.Uri
import android.widget.Toast
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun handlePickedVideo(activity: DynamicComposerActivity, uri: Uri) {
    activity.setBusy(true)
    val copied = withContext(Dispatchers.IO) { copyPickedVideo(activity, uri) }
    when {
        copied == null || !copied.exists() -> {
            Toast.makeText(activity, "视频读取失败，请重新选择", Toast.LENGTH_SHORT).show()
        }

        // 52,428,800 bytes; the oversized copy is deleted so no stray file remains.
        copied.length() > 50 * 1024 * 1024 -> {
            copied.delete()
            Toast.makeText(activity, "视频不能超过50MB", Toast.LENGTH_SHORT).show()
        }

        else -> {
            // 视频作为独立内容类型（3）处理，替换已选媒体。
            activity.selectedFiles.forEach { it.delete() }
            activity.selectedFiles.clear()
            activity.selectedFiles += copied
            activity.contentType = 3
        }
    }
    activity.setBusy(false)
    activity.renderMedia()
    activity.saveDraft()
}

fun copyPickedVideo(activity: DynamicComposerActivity, uri: Uri): File? {
    var target: File? = null
    return runCatching {
        File(activity.pendingFolder(), "${System.currentTimeMillis()}.mp4").also { file ->
            target = file
            activity.contentResolver.openInputStream(uri)
                ?.use { input -> file.outputStream().use { output -> input.copyTo(output) } }
        }
    }.onFailure { target?.delete() }.getOrNull()
}
