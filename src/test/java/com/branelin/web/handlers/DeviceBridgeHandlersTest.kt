/*
 * Drives the device bridge handlers through BridgePage, which posts a message the way a page
 * script does and waits for the answer that comes back under its callback id. Each test checks the
 * answer's code, 1 after success and 0 after failure in these assertions, and then the effect on
 * Robolectric's clipboard or content resolver. The clipboard handler is registered before each
 * test. The image test serves its bytes from a MockWebServer and catches what is written to the
 * media store.
 */
package com.branelin.web.handlers

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.branelin.testutil.BridgePage
import com.smallbuer.jsbridge.core.BridgeWebView
import java.io.ByteArrayOutputStream
import kotlin.random.Random
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/** Device bridge: the page writes to the clipboard and saves an image from a URL; a payload that is not JSON gets an error answer. */
@RunWith(RobolectricTestRunner::class)
class DeviceBridgeHandlersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    @Before
    fun register() {
        BridgeWebView.registerHandler(HandlerName.HANDLER_NAME_CLIPBOARD_WRITE, ClipboardWriteBridgeHandler())
    }

    @Test
    fun clipboardWritePutsTheTextOnTheClipboard() {
        val answer = BridgePage(app).call("clipboardWrite", """{"text":"INV-2049"}""")!!

        assertEquals(1, answer.getInt("code"))
        assertTrue(answer.getBoolean("data"))
        assertEquals("INV-2049", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun saveImageDownloadsTheUrlIntoTheGallery() {
        // The seed 52 makes the 40,000 bytes the same on every run, so they can be compared byte
        // for byte with what reaches the gallery.
        val image = Random(52).nextBytes(40_000)
        val web = MockWebServer().apply { // an image host, whose answers to HEAD give the length only
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = if (request.method == "HEAD") MockResponse().setHeader("Content-Length", image.size)
                    else MockResponse().setBody(Buffer().write(image))
            }
        }
        ShadowStatFs.registerStats("/", 1000, 1000, 1000) // room on the device for the download
        val gallery = ByteArrayOutputStream() // what the media store keeps as its first image
        // Only writes to this exact URI land in the stream, so a write to any other row leaves the
        // gallery empty and the array comparison fails.
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), gallery)

        // Without !!, a timed-out call gives null, and the code assertion below then fails on a
        // null mismatch.
        val answer = BridgePage(app).call("saveImage", """{"contentType":"url","content":"${web.url("/poster.png")}"}""")
        // call returns only once the answer has arrived or five seconds have passed, so the
        // download is over before the server stops.
        web.shutdown()

        assertEquals(1, answer?.getInt("code"))
        assertArrayEquals(image, gallery.toByteArray())
    }

    @Test
    fun emptySaveImageAndSharePayloadsAreAnsweredWithAnError() {
        val page = BridgePage(app)

        // Both messages share one page, and the callback ids cb_1 and cb_2 keep their answers
        // apart.
        val saved = page.call("saveImage", "")!!
        val shared = page.call("onShare", "")!!

        assertEquals(0, saved.getInt("code"))
        assertEquals("参数异常，内容为空", saved.getString("msg"))
        assertEquals(0, shared.getInt("code"))
        assertEquals("分享失败", shared.getString("data"))
    }

    @Test
    fun malformedPayloadIsAnsweredWithAnErrorAndChangesNothing() {
        // "{text: INV" is unterminated JSON, so parsing fails. The empty clipboard checked below
        // shows that the handler answered without writing anything.
        val answer = BridgePage(app).call("clipboardWrite", "{text: INV")!!

        assertEquals(0, answer.getInt("code"))
        assertEquals("参数异常", answer.getString("msg"))
        assertFalse(clipboard.hasPrimaryClip())
    }
}
