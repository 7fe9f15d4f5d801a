/*
 * Fills the activity's cache folder with files before setup, so the page's first measurement sees
 * them. The test then checks the totals the page shows and what its clear button deletes. Each
 * size row is found by its label, and its value is the second child of the label's parent.
 */
package com.branelin.idphotos.page.home

import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.branelin.testutil.awaitMain
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The storage page measures the cache folders by kind and its button clears them. */
@RunWith(RobolectricTestRunner::class)
class StorageManagementActivityTest {
    @Test
    fun clearingEmptiesTheMeasuredFolders() {
        val controller = Robolectric.buildActivity(StorageManagementActivity::class.java)
        // The activity is built but not set up yet, so its cacheDir can be filled before the page
        // measures it.
        val activity = controller.get()
        // Two days before now; the four cached files carry this time, while current.part keeps
        // today's.
        val dayOld = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L
        val cached = listOf("image_manager_disk_cache/a.jpg", "okhttp/journal", "view-files/doc.pdf", "upload.part").map {
            File(activity.cacheDir, it).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1000)); setLastModified(dayOld) }
        }
        val inUse = File(activity.cacheDir, "current.part").apply { writeBytes(ByteArray(10)) }
        controller.setup()

        val total = sizeOf(activity, "缓存合计")
        awaitMain { total.text != "…" }
        // Four 1000-byte files total 4000, so current.part's 10 bytes must not be in the total.
        assertEquals(Formatter.formatFileSize(activity, 4000), total.text)
        // Only view-files/doc.pdf counts under this label: 1000 bytes.
        assertEquals(Formatter.formatFileSize(activity, 1000), sizeOf(activity, "文件预览").text)

        find(activity, "清理缓存").performClick()
        awaitMain { total.text == Formatter.formatFileSize(activity, 0) }
        cached.forEach { assertFalse(it.path, it.exists()) }
        // A folder the clear button emptied must be removed as well.
        assertFalse(File(activity.cacheDir, "okhttp").exists())
        assertTrue("a temporary file changed today stays", inUse.exists())
    }

    private fun find(activity: StorageManagementActivity, text: String): View =
        ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.single()

    private fun sizeOf(activity: StorageManagementActivity, label: String) =
        (find(activity, label).parent as ViewGroup).getChildAt(1) as TextView
}
