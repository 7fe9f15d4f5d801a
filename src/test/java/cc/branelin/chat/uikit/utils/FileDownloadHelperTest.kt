/*
 * Checks that FileDownloadHelper starts only one download for a URL while a download of that URL
 * is still running. A MockWebServer serves one 20000-byte body, and two listeners ask for the same
 * URL and target file one right after the other. The test then waits on the main looper until the
 * first listener reports success. The first listener records every progress value and rethrows any
 * failure, while the second listener only sets a flag if any of its callbacks runs at all.
 */
package cc.branelin.chat.uikit.utils

import androidx.fragment.app.FragmentActivity
import com.branelin.testutil.awaitMain
import com.hjq.http.listener.OnDownloadListener
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Chat file downloads: one download per URL at a time, progress up to 100. */
@RunWith(RobolectricTestRunner::class)
class FileDownloadHelperTest {
    private val server = MockWebServer()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun sameUrlIsDownloadedOnceWhileRunning() {
        // Only one response is queued, and the request count checked at the end shows the second
        // call never reached the server.
        server.enqueue(MockResponse().setBody("x".repeat(20000)))
        val url = server.url("/f.bin").toString()
        val file = File(activity.cacheDir, "dl/f.bin")
        val steps = mutableListOf<Int>()
        var saved: File? = null
        var second = false
        FileDownloadHelper.downloadFile(activity, url, file, object : OnDownloadListener {
            override fun onDownloadProgressChange(file: File, progress: Int) { steps.add(progress) }
            override fun onDownloadSuccess(file: File) { saved = file }
            // Rethrowing a failure makes a download error surface, instead of leaving saved null
            // while the wait runs on.
            override fun onDownloadFail(file: File, throwable: Throwable) = throw throwable
        })
        // Issued straight after the first call, before the looper runs, so the first download is
        // still in progress when this one asks.
        FileDownloadHelper.downloadFile(activity, url, file, object : OnDownloadListener {
            override fun onDownloadProgressChange(file: File, progress: Int) { second = true }
            override fun onDownloadSuccess(file: File) { second = true }
            override fun onDownloadFail(file: File, throwable: Throwable) { second = true }
        })
        awaitMain { saved != null }

        assertEquals(20000L, saved!!.length())
        // The last progress value must be 100, so the progress reports end at a full download.
        assertEquals(100, steps.last())
        assertEquals(1, server.requestCount)
        assertFalse(second)
    }
}
