/*
 * Lets a web page save a remote file into a document the user picks through the system
 * create-document screen. The page's JSON gives the URL, file name, MIME type and expected size.
 * After the user picks a place, a background thread streams the HTTP body into that document and
 * posts progress to the main thread. Every outcome reaches the page through the same callback, as
 * a JSON envelope built by respond. The last failure path also deletes the chosen document.
 */
package com.branelin.web.handlers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.dialog.LoadingHelper
import com.branelin.base.utils.JSONUtil
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class DownloadFileBridgeHandler : BridgeHandler() {

    /**
     * A missing or malformed JSON payload leaves url empty, so it ends in the blank-address
     * failure below rather than throwing; a missing fileSize becomes 0, which turns off the size
     * check later.
     */
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        // Only a BaseActivity offers openActivityForResult, which the picker result depends on, so
        // any other context fails at once.
        val activity = context as? BaseActivity
        if (activity == null) {
            respond(function, false, "当前页面无法选择保存位置")
            return
        }

        val payload = runCatching { JSONObject(data) }.getOrNull()
        val url = payload?.optString("url").orEmpty()
        val requestedFileName = payload?.optString("fileName").orEmpty()
        val fileName = sanitizeFileName(requestedFileName)
        val mimeType = payload?.optString("contentType")
            ?.takeIf { it.isNotBlank() }
            ?: "application/octet-stream"
        // optLong gives 0 when the key is absent or not numeric, and 0 means "unknown size"
        // throughout downloadToUri.
        val fileSize = payload?.optLong("fileSize") ?: 0L

        if (url.isBlank()) {
            respond(function, false, "文件地址为空")
            return
        }

        val createDocumentIntent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = mimeType
            putExtra(Intent.EXTRA_TITLE, fileName)
        }
        // The download starts only in this result callback, so nothing is fetched unless the user
        // first confirms a target.
        activity.openActivityForResult(
            createDocumentIntent,
            object : BaseActivity.BridgeHandlerCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    val targetUri = data?.data
                    // A dismissed picker is reported with success code 1 and data "cancelled", so
                    // the page can tell it apart from a real error.
                    if (resultCode != Activity.RESULT_OK || targetUri == null) {
                        respond(function, true, "已取消", "cancelled")
                        return
                    }
                    downloadToUri(
                        activity = activity,
                        sourceUrl = url,
                        targetUri = targetUri,
                        expectedSize = fileSize,
                        function = function,
                    )
                }
            },
        )
    }

    /**
     * Runs the transfer on a new thread and posts each UI change and the final respond call back
     * to the main looper.
     */
    private fun downloadToUri(
        activity: BaseActivity,
        sourceUrl: String,
        targetUri: Uri,
        expectedSize: Long,
        function: CallBackFunction,
    ) {
        activity.showLoading("正在下载 0%")
        Thread {
            val result = runCatching {
                val connection = URL(sourceUrl).openConnection() as HttpURLConnection
                try {
                    connection.connectTimeout = 15_000
                    connection.readTimeout = 120_000
                    connection.instanceFollowRedirects = true
                    if (connection.responseCode !in 200..299) {
                        error("文件下载失败（${connection.responseCode}）")
                    }
                    // Prefers the server's Content-Length and falls back to the page's fileSize;
                    // if both are 0 or less, no percentages are shown. With a total of 2048 and
                    // 512 bytes read, progress is 25.
                    val total = connection.contentLengthLong.takeIf { it > 0L } ?: expectedSize
                    val output = activity.contentResolver.openOutputStream(targetUri, "w")
                        ?: error("无法写入所选位置")
                    var downloaded = 0L
                    output.use { stream ->
                        connection.inputStream.use { input ->
                            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                            var lastProgress = -1
                            while (true) {
                                val count = input.read(buffer)
                                if (count < 0) break
                                stream.write(buffer, 0, count)
                                downloaded += count
                                if (total > 0L) {
                                    val progress = (downloaded * 100 / total).coerceIn(0, 100).toInt()
                                    // Posts only when the whole-number percent changes, so there
                                    // are at most 101 posts however many buffers are read.
                                    if (progress != lastProgress) {
                                        lastProgress = progress
                                        Handler(Looper.getMainLooper()).post {
                                            activity.showLoading("正在下载 $progress%")
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The number of received bytes must match the size announced by the page
                    if (expectedSize > 0L && downloaded != expectedSize) {
                        error("文件大小校验失败")
                    }
                } finally {
                    // Runs on success and on every failure, including the non-2xx and open-stream
                    // errors thrown above.
                    connection.disconnect()
                }
            }

            // A non-2xx response throws before any bytes are written, but the picker has already
            // created the document, so the failure path still deletes it.
            result.onSuccess {
                Handler(Looper.getMainLooper()).post {
                    LoadingHelper.successTip("下载完成")
                    respond(function, true, "下载完成", "completed")
                }
            }.onFailure { error ->
                // Remove the partially written document
                runCatching { activity.contentResolver.delete(targetUri, null, null) }
                Handler(Looper.getMainLooper()).post {
                    val message = error.message ?: "下载失败"
                    LoadingHelper.errorTip(message)
                    respond(function, false, message)
                }
            }
        }.start()
    }

    /**
     * Keeps only the text after the last '/', swaps reserved characters for '_', and caps the
     * result at 180 characters. For example, "a/b:c.txt" becomes "b_c.txt", and an empty or blank
     * name falls back to the default.
     */
    private fun sanitizeFileName(value: String): String {
        val raw = value.substringAfterLast('/')
        return raw.replace(Regex("[\\\\/:*?\"<>|]"), "_").take(180).ifBlank { "下载文件" }
    }

    /**
     * Code is 1 for success and 0 for failure, and a blank message is sent as null.
     */
    private fun respond(
        function: CallBackFunction,
        success: Boolean,
        message: String,
        result: String? = null,
    ) {
        function.onCallBack(
            JSONUtil.toJson(
                BridgeResponse(
                    code = if (success) 1 else 0,
                    msg = message.ifBlank { null },
                    data = result,
                )
            )
        )
    }
}
