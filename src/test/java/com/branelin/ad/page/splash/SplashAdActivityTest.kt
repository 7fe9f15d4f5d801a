/*
 * The subclass Splash turns off automatic loading and exposes initSplashAd with a list of
 * placement ids, so the test decides what plays. With "sp-1" stored as the last shown placement,
 * showing ["sp-1", "sp-2"] must play sp-2 and store it as the new last. The page must stay open at
 * first and be finishing once two seconds of looper time have passed.
 */
package com.branelin.ad.page.splash

import android.os.Looper
import com.branelin.ad.data.MultiAdSplashParams
import com.branelin.ad.utils.AdKVConfig
import com.branelin.base.config.AppConfigHelper
import com.branelin.comm.KVHelper
import com.branelin.idphotos.config.AppHostConfig
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The splash ad waterfall (nothing opens it yet): a page showing the app's own placements, as a subclass would. */
@RunWith(RobolectricTestRunner::class)
class SplashAdActivityTest {
    class Splash : SplashAdActivity() {
        /**
         * With auto load off, no splash starts until show is called.
         */
        override fun isAutoLoadSplash() = false

        fun show(ids: List<String>) = initSplashAd(MultiAdSplashParams("", ArrayList(ids)))
    }

    @Test
    fun theSplashAfterTheLastShownOnePlaysThenThePageCloses() {
        // Storage and app config are set up before AdKVConfig writes the last placement.
        KVHelper.init(RuntimeEnvironment.getApplication())
        AppConfigHelper.init(AppHostConfig)
        AdKVConfig.setAdSplashLastPlacementId("sp-1")
        val page = Robolectric.buildActivity(Splash::class.java).setup().get()
        page.show(listOf("sp-1", "sp-2"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("sp-2", AdKVConfig.getAdSplashLastPlacementId())
        assertFalse(page.isFinishing)

        // Advances the main looper's clock by two seconds, running what falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(page.isFinishing)
    }
}
