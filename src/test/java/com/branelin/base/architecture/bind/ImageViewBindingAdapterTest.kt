/*
 * Checks that loadCircleImage shows the given placeholder at once, then replaces it with the image
 * fetched over HTTP, cropped to a square with transparent corners. The test encodes a red bitmap
 * as PNG, serves it from a MockWebServer, and polls the main thread until the view's drawable
 * becomes a BitmapDrawable.
 */
package com.branelin.base.architecture.bind

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.branelin.testutil.awaitMain
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Layout-bound image loading: circle avatars from a URL. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageViewBindingAdapterTest {
    /**
     * The test and tearDown share this server, and tearDown shuts it down after each test.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun circleImageReplacesThePlaceholderCroppedToACircle() {
        val png = Buffer()
        // The source is 40x20, so the crop must trim the width. The expected result is 20x20, the
        // shorter side.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
        server.enqueue(MockResponse().setBody(png))
        val view = ImageView(RuntimeEnvironment.getApplication())
        val placeholder = ColorDrawable(Color.GRAY)

        ImageViewBindingAdapter.loadCircleImage(view, server.url("/a.png").toString(), placeholder)
        // This is checked straight after the call, while the fetch is still running, so the
        // placeholder must already be set.
        assertSame(placeholder, view.drawable)
        awaitMain { view.drawable is BitmapDrawable }

        val shown = (view.drawable as BitmapDrawable).bitmap
        assertEquals(20, shown.width)
        assertEquals(20, shown.height)
        // Pixel (0,0) lies outside the circle of radius 10 centred at (10,10), so it is fully
        // transparent. The centre pixel keeps the source red.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)))
        assertEquals(Color.RED, shown.getPixel(10, 10))
    }
}
