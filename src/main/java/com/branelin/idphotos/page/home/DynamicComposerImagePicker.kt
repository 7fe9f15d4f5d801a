/*
 * Copies picked images off the main thread, drops files matching existing fingerprints, and
 * appends or replaces the selected files, capping them at nine. Busy state is set first and
 * cleared before render and draft save.
 */
package com.branelin.idphotos.page.home

import android.net.Uri
import android.widget.Toast
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun addPickedImages(activity: DynamicComposerActivity, uris: List<Uri>) {
    activity.setBusy(true)
    // contentType 2 为图片，此时在已选图片后追加
    val appendMode = activity.contentType == 2
    // Appending with 4 already selected allows 5 copies; replacing allows all 9.
    val remaining = if (appendMode) 9 - activity.selectedFiles.size else 9
    val copied = withContext(Dispatchers.IO) { activity.saveImagesToFolder(uris, remaining) }
    val existingFingerprints = withContext(Dispatchers.IO) { activity.existingFingerprints(appendMode) }
    val duplicates = Ref.IntRef()
    val uniqueFiles = withContext(Dispatchers.IO) { activity.distinctNewFiles(copied, existingFingerprints, duplicates) }
    if (!appendMode) {
        // 新选图片替换草稿里的旧媒体。
        activity.selectedFiles.forEach { it.delete() }
        activity.selectedFiles.clear()
    }
    activity.selectedFiles += uniqueFiles.take(9 - activity.selectedFiles.size)
    // An empty result falls back to content type 1.
    activity.contentType = if (activity.selectedFiles.isEmpty()) 1 else 2
    activity.setBusy(false)
    activity.renderMedia()
    activity.saveDraft()
    if (duplicates.element > 0) {
        Toast.makeText(activity, "已忽略重复选择的媒体", Toast.LENGTH_SHORT).show()
    }
}
