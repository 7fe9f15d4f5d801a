/*
 * Copies a URI's content into a new file in the app cache directory, prefixed with the current
 * time in milliseconds to keep copies of the same name apart.
 */
package cc.branelin.chat.uikit.conversation

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

import java.io.File
import java.io.FileOutputStream

internal fun createOutputFile(
    context: Context,
    safeFileName: String,
    resolver: ContentResolver,
    uri: Uri,
): File? {
    return runCatching {
        val outputFile = File(context.cacheDir, "${System.currentTimeMillis()}_$safeFileName")
        // A null stream is turned into an exception, so runCatching yields null, the same as for
        // any copy error.
        resolver.openInputStream(uri)?.use { input ->
            FileOutputStream(outputFile).use { output -> input.copyTo(output) }
        } ?: throw IllegalStateException("无法读取文件")
        outputFile
    }.getOrNull()
}
