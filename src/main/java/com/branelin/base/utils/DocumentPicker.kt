/*
 * Builds an open-document intent, copying the type, the MIME-type list and the multi-select flag
 * from an optional template intent.
 */
package com.branelin.base.utils

import android.content.Intent

object DocumentPicker {
    fun createIntent(options: Intent? = null): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = options?.type ?: "*/*"
            options?.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)?.let {
                putExtra(Intent.EXTRA_MIME_TYPES, it)
            }
            // The multi-select flag is always written explicitly, defaulting to false.
            val allowMultiple = options?.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false) ?: false
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }
}
