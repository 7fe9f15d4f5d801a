/*
 * Copies picked images into the pending folder as JPEG files on the IO dispatcher, saving at most
 * remaining of them.
 */
package com.branelin.idphotos.page.home

import android.net.Uri
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DynamicComposerActivity.saveImagesToFolder(
    uris: List<Uri>,
    remaining: Int
): List<File> = withContext(Dispatchers.IO) {
    val folder = pendingFolder()
    buildList {
        uris.take(remaining).forEachIndexed { index, uri ->
            val target = File(folder, "${System.currentTimeMillis()}-$index.jpg")
            // A save that throws or returns null is skipped, so the result can hold fewer files
            // than requested.
            runCatching {
                saveAsJpeg(uri, target)
            }.getOrNull()?.let { add(it) }
        }
    }
}
