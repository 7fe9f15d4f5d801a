/*
 * Seeds the duplicate-check set: empty for a fresh selection, or filled with the already selected
 * files' fingerprints when appending.
 */
package com.branelin.idphotos.page.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DynamicComposerActivity.existingFingerprints(append: Boolean): MutableSet<String> =
    if (!append) {
        mutableSetOf()
    } else {
        withContext(Dispatchers.IO) {
            selectedFiles.mapNotNullTo(mutableSetOf()) { file -> fileFingerprint(file) }
        }
    }
