/*
 * Downloads a file named in a JSON request into the app cache and opens it through a system
 * chooser. The request is parsed on the calling thread. Downloading and the size check then run on
 * a new thread, and opening and every reply are posted to the main looper. A cached copy is reused
 * only when the request gives a positive fileSize that matches the file on disk.
 */
package com.branelin.web.handlers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.branelin.base.utils.JSONUtil
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import org.json.JSONObject

class OpenFileBridgeHandler : BridgeHandler() {

    override fun handler(context: Context, data: String, function: CallBackFunction) {
        // Invalid JSON gives a null object, so every field becomes empty or 0, and the blank url
        // check below rejects the request.
        val json = runCatching { JSONObject(data) }.getOrNull()
        val url = json?.optString("url").orEmpty()
        val fileName = json?.optString("fileName").orEmpty()
        val contentType = json?.optString("contentType").orEmpty()
        val fileSize = json?.optLong("fileSize") ?: 0L

        if (url.isBlank()) {
            respond(function, false, "文件地址为空")
            return
        }

        Thread {
            runCatching {
                val directory = File(context.cacheDir, "view-files").apply {
                    mkdirs()
                }
                // Without a fileName, the last path segment of the URL is used, falling back to
                // "file", and the result is then sanitized.
                val safeName = sanitizeFileName(
                    fileName.ifBlank { URL(url).path.substringAfterLast('/').ifBlank { "file" } }
                )
                val targetFile = File(directory, safeName)
                // The file is downloaded again unless a positive size was declared and an existing
                // file has exactly that length. For example, fileSize 2048 with a cached file of
                // 2048 bytes skips the download, while fileSize 0 always downloads.
                if (fileSize <= 0 || !targetFile.exists() || targetFile.length() != fileSize) {
                    download(url, targetFile)
                }
                // After downloading, a length that differs from the declared size deletes the file
                // and throws. The outer onFailure reports this on the main thread.
                if (fileSize > 0 && targetFile.length() != fileSize) {
                    targetFile.delete()
                    throw IllegalStateException("文件大小校验失败")
                }
                // Starting the chooser and replying happen on the main thread, and a failure to
                // open is reported with its own message.
                Handler(Looper.getMainLooper()).post {
                    runCatching {
                        openLocalFile(context, targetFile, contentType)
                    }.onSuccess {
                        respond(function, true, "")
                    }.onFailure {
                        respond(function, false, it.message ?: "无法打开文件")
                    }
                }
            }.onFailure {
                Handler(Looper.getMainLooper()).post {
                    respond(function, false, it.message ?: "文件下载失败")
                }
            }
        }.start()
    }

    private fun download(url: String, targetFile: File) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 15_000
            connection.readTimeout = 60_000
            connection.instanceFollowRedirects = true
            // Any status outside 2xx becomes an exception carrying the status code, which is the
            // message the page receives.
            if (connection.responseCode !in 200..299) {
                throw IllegalStateException("文件下载失败（${connection.responseCode}）")
            }
            connection.inputStream.use { input ->
                FileOutputStream(targetFile).use { output ->
                    input.copyTo(output)
                }
            }
        } finally {
            connection.disconnect()
        }
    }

    private fun openLocalFile(context: Context, file: File, declaredType: String?) {
        val extension = file.extension.lowercase(Locale.ROOT)
        // The MIME type is the declared type if it is not blank, then the type mapped from the
        // lower-cased extension, then application/octet-stream.
        val mimeType = declaredType?.takeIf { it.isNotBlank() }
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: "application/octet-stream"
        // FileProvider issues a content URI under the "<packageName>.provider" authority. The
        // authority and the cache path must be set up in the manifest's provider, or getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.provider",
            file
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, mimeType)
            // The read grant lets the chosen app open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // NEW_TASK is needed only when the Context is not an Activity. It is added to both the
            // inner intent and the chooser.
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        val chooser = Intent.createChooser(intent, "选择应用打开文件")
        if (context !is Activity) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(chooser)
    }

    private fun sanitizeFileName(value: String): String {
        // Keeps the text after the last '/', replaces reserved characters with '_', and caps the
        // name at 180 characters. For example, "a/b:c.pdf" becomes "b_c.pdf", and an empty name
        // becomes "file".
        return value.substringAfterLast('/')
            .replace(Regex("[\\\\/:*?\"<>|]"), "_")
            .take(180)
            .ifBlank { "file" }
    }

    private fun respond(function: CallBackFunction, success: Boolean, message: String) {
        function.onCallBack(
            JSONUtil.toJson(
                BridgeResponse(if (success) 1 else 0, message.takeIf { it.isNotBlank() }, null)
            )
        )
    }
}
