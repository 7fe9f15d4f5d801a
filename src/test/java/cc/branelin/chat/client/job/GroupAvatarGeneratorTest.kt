package cc.branelin.chat.client.job

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Group avatars composed from member avatars; a member whose avatar is missing gets a grey cell. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GroupAvatarGeneratorTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun missingAvatarBecomesAGreyCell() = runBlocking {
        val png = Buffer()
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
        server.enqueue(MockResponse().setBody(png))
        server.enqueue(MockResponse().setResponseCode(404))

        val file = GroupAvatarGenerator.generate(
            RuntimeEnvironment.getApplication(), listOf(server.url("/a.png").toString(), server.url("/b.png").toString())
        )

        // Two cells of 89 px side by side from x 7, the first from the first URL.
        val avatar = file.inputStream().use { BitmapFactory.decodeStream(it) }
        val cells = setOf(avatar.getPixel(51, 99), avatar.getPixel(147, 99))
        assertEquals(setOf(Color.RED, Color.LTGRAY), cells)
    }
}
