package cc.branelin.chat.uikit.zxing

import com.king.zxing.util.CodeUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Show and scan a QR code (jobs 41, 42): a code drawn by the app reads back to the payload it holds. */
@RunWith(RobolectricTestRunner::class)
class QRCodeResultParserTest {
    private val webHost = "https://web.example.com/#/"

    private fun scan(content: String) = QRCodeResultParser.parse(CodeUtils.parseCode(CodeUtils.createQRCode(content, 300, null))!!, webHost)

    @Test
    fun drawnCodesReadBackAsTextExternalOrPlatformLinks() {
        assertEquals(QRCodePayload.Text("hello 你好"), scan("hello 你好"))
        assertEquals(QRCodePayload.ExternalUrl("https://other.example.org/page"), scan("https://other.example.org/page"))
        assertEquals(QRCodePayload.PlatformUrl("https://WEB.example.com/home"), scan("https://WEB.example.com/home"))
    }
}
