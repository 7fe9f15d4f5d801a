package com.branelin.idphotos

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Runs the app (README: `mvn -B test -Dtest=LauncherRun`; not part of the test run). TestApp starts the server
 * stand-in; this plays the host's part: it starts the manifest's launcher activity and each activity the app starts
 * after it, and saves a PNG of each screen under target/screens/. Where the privacy terms ask, the user agrees.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LauncherRun {
    private val app = RuntimeEnvironment.getApplication()
    private val screens = File("target/screens").apply { mkdirs() }
    private var shots = 0

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun save(activity: Activity) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(screens, "%02d-%s.png".format(++shots, activity.javaClass.simpleName)).outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    @Test
    fun run() {
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null && shots < 20) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            settle()
            save(activity)
            activity.window.decorView.findViewById<View>(com.branelin.base.R.id.tv_confirm)?.let {
                it.performClick()
                settle()
            }
            intent = shadowOf(app).nextStartedActivity
        }
        println("screens: " + screens.list()?.sorted())
    }
}
