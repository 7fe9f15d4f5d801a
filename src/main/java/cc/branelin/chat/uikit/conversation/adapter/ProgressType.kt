/*
 * Integer codes for the kind of progress a message shows, with a source-only annotation limiting
 * Int parameters to these values.
 */
package cc.branelin.chat.uikit.conversation.adapter

import androidx.annotation.IntDef

object ProgressType {
    const val UPLOAD: Int = 0

    const val DOWNLOAD: Int = 1

    const val PROCESSING: Int = 2

    const val UNKNOWN: Int = 3

    @IntDef(UPLOAD, DOWNLOAD, PROCESSING, UNKNOWN)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type
}
