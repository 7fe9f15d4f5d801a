/*
 * Measures and clears files under the app's internal and external cache directories, sorting them
 * into media, preview, web and temporary buckets by substrings of their lowercased paths. Both
 * measure and clear walk the same filtered file sequence, so the bytes counted match the files
 * clear tries to delete. Temporary files modified within the last day are skipped. Folders
 * directly under an "environments" directory are entered only outside production and only when
 * named after the current namespace. After deleting, clear prunes empty directories but keeps each
 * root.
 */
package com.branelin.idphotos.page.home

import android.content.Context
import com.branelin.comm.AppDataIsolation
import java.io.File

object CacheStorageManager {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private const val ACTIVE_TEMP_PROTECTION_MILLIS = 24L * 60L * 60L * 1000L

    fun measure(context: Context): CacheStorageSnapshot {
        // Starts from an all-zero snapshot and clamps negative lengths to zero before adding.
        return cacheRoots(context).fold(CacheStorageSnapshot()) { snapshot, root ->
            eligibleFiles(root).fold(snapshot) { current, file ->
                current.add(classify(file), file.length().coerceAtLeast(0))
            }
        }
    }

    fun clear(context: Context): Long {
        var freedBytes = 0L
        cacheRoots(context).forEach { root ->
            eligibleFiles(root).forEach { file ->
                val size = file.length().coerceAtLeast(0)
                // A failed delete adds nothing to the freed total.
                if (file.delete()) {
                    freedBytes += size
                }
            }
            removeEmptyDirectories(root, root)
        }
        return freedBytes
    }

    private fun cacheRoots(context: Context): List<File> {
        // Roots are deduplicated by canonical path, falling back to the absolute path if resolving
        // throws, so the same directory is not walked twice.
        return buildList {
            add(context.cacheDir)
            context.externalCacheDir?.let(::add)
        }
            .distinctBy { root -> runCatching { root.canonicalPath }.getOrElse { root.absolutePath } }
    }

    private fun eligibleFiles(root: File): Sequence<File> {
        if (!root.exists()) {
            return emptySequence()
        }
        // Read once per walk: a temporary file last modified 23 hours earlier is kept, and one
        // modified 25 hours earlier is eligible.
        val protectedAfter = System.currentTimeMillis()
        return root.walkTopDown()
            .onEnter { directory ->
                isEnvironmentDirectoryAllowed(root, directory)
            }
            .filter { file -> file.isFile }
            .filter { file ->
                classify(file) != CacheKind.TEMPORARY ||
                    protectedAfter - file.lastModified() >= ACTIVE_TEMP_PROTECTION_MILLIS
            }
    }

    // Only the current non-production namespace under "environments" may be touched.
    private fun isEnvironmentDirectoryAllowed(root: File, directory: File): Boolean {
        if (directory == root) return true
        val parent = directory.parentFile ?: return true
        if (parent.name != "environments") return true
        return (!AppDataIsolation.isProduction()) && directory.name == AppDataIsolation.namespace()
    }

    private fun classify(file: File): CacheKind {
        // The first matching rule wins, so a path containing both "preview" and "glide" counts as
        // PREVIEW.
        val path = file.absolutePath.lowercase()
        return when {
            "messagefilepreview" in path ||
                "view-files" in path ||
                "preview" in path -> CacheKind.PREVIEW

            "webview" in path || "http" in path || "okhttp" in path || "retrofit" in path ->
                CacheKind.WEB

            "glide" in path ||
                "image" in path ||
                "video" in path ||
                "media" in path ||
                "thumb" in path ||
                "time-cover" in path -> CacheKind.MEDIA

            else -> CacheKind.TEMPORARY
        }
    }

    private fun removeEmptyDirectories(root: File, current: File) {
        current.listFiles().orEmpty().forEach { child ->
            if (child.isDirectory && isEnvironmentDirectoryAllowed(root, child)) {
                removeEmptyDirectories(root, child)
            }
        }
        // Children are pruned first so a directory emptied by that pass can itself be removed; the
        // root is never deleted.
        if (current == root) return
        if (current.listFiles()?.isEmpty() == true) {
            current.delete()
        }
    }

    /**
     * Returns a new snapshot with only the matching bucket increased.
     */
    private fun CacheStorageSnapshot.add(kind: CacheKind, bytes: Long): CacheStorageSnapshot {
        return when (kind) {
            CacheKind.MEDIA -> copy(mediaBytes = mediaBytes + bytes)
            CacheKind.PREVIEW -> copy(previewBytes = previewBytes + bytes)
            CacheKind.WEB -> copy(webBytes = webBytes + bytes)
            CacheKind.TEMPORARY -> copy(temporaryBytes = temporaryBytes + bytes)
        }
    }

    private enum class CacheKind {
        MEDIA,
        PREVIEW,
        WEB,
        TEMPORARY
    }
}
