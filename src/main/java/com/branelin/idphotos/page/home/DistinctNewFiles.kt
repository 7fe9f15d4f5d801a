/*
 * Filters newly written files on the IO dispatcher, keeping files with a new fingerprint and
 * deleting the others from disk.
 */
package com.branelin.idphotos.page.home

import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DynamicComposerActivity.distinctNewFiles(
    files: List<File>,
    existingFingerprints: MutableSet<String>,
    ignoredDuplicates: Ref.IntRef
): List<File> = withContext(Dispatchers.IO) {
    buildList {
        files.forEach { file ->
            val fingerprint = fileFingerprint(file)
            // A null fingerprint counts as a duplicate. Because add also records the fingerprint,
            // repeats within the same batch are caught too.
            if (fingerprint == null || !existingFingerprints.add(fingerprint)) {
                ignoredDuplicates.element += 1
                file.delete()
            } else {
                add(file)
            }
        }
    }
}
