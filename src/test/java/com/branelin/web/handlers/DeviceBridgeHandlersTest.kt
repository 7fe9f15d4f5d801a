package com.branelin.web.handlers

import android.content.ClipboardManager
import android.content.Context
import com.branelin.testutil.BridgePage
import com.smallbuer.jsbridge.core.BridgeWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Device bridge (job 52): the page writes to the clipboard; a payload that is not JSON gets an error answer. */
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
    fun malformedPayloadIsAnsweredWithAnErrorAndChangesNothing() {
        val answer = BridgePage(app).call("clipboardWrite", "{text: INV")!!

        assertEquals(0, answer.getInt("code"))
        assertEquals("参数异常", answer.getString("msg"))
        assertFalse(clipboard.hasPrimaryClip())
    }
}
