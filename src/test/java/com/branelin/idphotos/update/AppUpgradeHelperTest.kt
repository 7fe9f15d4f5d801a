/*
 * Tests the in-app update check against releases published on the TestServer, with the installed
 * version name forced to 1.2.0. The activity property is built for each test. It initialises
 * key-value storage and the HTTP client's server host and sets the version name. It then builds a
 * container activity without running its lifecycle, which AppUpgradeHelper only receives as the
 * context for its dialog and the installer launch. A newer release must show a dialog whose OK
 * button downloads the APK into the cache and starts the installer, and an equal version must show
 * nothing.
 */
package com.branelin.idphotos.update

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import cc.branelin.app.update.R
import com.branelin.base.BaseApplication
import com.branelin.base.CommFragmentContainerActivity
import com.branelin.testutil.TestServer
import com.branelin.base.http.OKHttpHelper
import com.branelin.comm.KVHelper
import com.branelin.idphotos.config.AppHostConfig
import com.branelin.idphotos.page.bindphone.NoReceiveCodeFragment
import com.branelin.testutil.awaitMain
import com.hjq.http.EasyConfig
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** In-app update: app/version/upGrade against the installed 1.2.0, then the APK download and installer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AppUpgradeHelperTest.InstalledApp::class)
class AppUpgradeHelperTest {
    /** Until App compiles: AppInfoHelper reads the installed version through BaseApplication. */
    class InstalledApp : BaseApplication() {
        override fun getAppChannel() = "test"
        /**
         * Web URLs are returned as the bare path.
         */
        override fun getAppWebUrl(path: String, params: Map<String, Any>?) = path
    }

    private val server = TestServer.server
    private val app = RuntimeEnvironment.getApplication()
    private val activity = run {
        KVHelper.init(app)
        EasyConfig.with(OKHttpHelper.getOkHttpClient()).setServer(AppHostConfig.easyApiHost)
        // The version the check compares against is this package's versionName, set here to 1.2.0.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.2.0"
        // Attached, not created: the app's data-binding mapper is not in the build yet.
        val intent = CommFragmentContainerActivity.newItent(app, NoReceiveCodeFragment::class.java)
        Robolectric.buildActivity(CommFragmentContainerActivity::class.java, intent).get()
    }

    @Test
    fun newerVersionIsOfferedAndItsApkGoesToTheInstaller() {
        // Arbitrary bytes: the test only checks that they arrive on disk unchanged.
        val apk = "PK\u0003\u0004 ladle 1.3.0".toByteArray()
        server.releases.publish("1.3.0", 1, null, "修复若干问题", apk)

        AppUpgradeHelper.checkAppUpgrade(activity, true)
        awaitMain { ShadowDialog.getLatestDialog() != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        var install: Intent? = null
        // The install intent is captured inside the poll, because nextStartedActivity removes it
        // from the queue.
        awaitMain { shadowOf(activity).nextStartedActivity?.also { install = it } != null }

        // The download is named after the offered version.
        val file = File(app.cacheDir, "update/app_1.3.0.apk")
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The installer gets a content URI from the FileProvider whose authority is the package
        // name plus ".provider", not a file path.
        assertEquals(FileProvider.getUriForFile(app, "${app.packageName}.provider", file), install!!.data)
        assertArrayEquals(apk, file.readBytes())
    }

    @Test
    fun sameVersionOffersNothing() {
        server.releases.publish("1.2.0", 2, null, null, byteArrayOf(1))

        AppUpgradeHelper.checkAppUpgrade(activity, true)
        val dispatcher = OKHttpHelper.getOkHttpClient().dispatcher
        // Waits until the shared OkHttp dispatcher has no running or queued calls, so the version
        // check's response has arrived.
        awaitMain { dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 }
        // Then runs the main-looper work that response queued, so any dialog it would show already
        // exists before the assertion.
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(ShadowDialog.getLatestDialog())
    }
}
