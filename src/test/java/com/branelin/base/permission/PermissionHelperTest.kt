/*
 * Drives PermissionHelper's camera, location and file checks against Robolectric activities and
 * records each callback outcome in results. One test grants the camera permission in advance and
 * expects the grant to be reported with no system request. The others read the activity shadow's
 * last permission request to see which permissions were asked for and in what order. The file test
 * also feeds a mixed result back to the activity to see how a partial grant is reported.
 */
package com.branelin.base.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runtime permissions for camera, album and files, asked through XXPermissions. */
@RunWith(RobolectricTestRunner::class)
class PermissionHelperTest {
    /**
     * Holds the callback outcomes in call order. Each test instance gets a fresh list, so earlier
     * tests leave nothing behind.
     */
    private val results = mutableListOf<String>()
    private val callback = object : PermissionHelper.PermissionResultCallback {
        override fun onGranted() {
            results += "granted"
        }

        override fun onDenied() {
            results += "denied"
        }
    }

    @Test
    fun grantedPermissionIsReportedWithoutAskingTheSystem() {
        // The permission is granted on the application shadow before the activity is built, so the
        // check finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        PermissionHelper.checkCameraPermission(activity, callback)

        assertEquals(listOf("granted"), results)
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun locationIsAskedAsFineWithCoarseAsApi31AndLaterRequire() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().start().resume().get()

        PermissionHelper.checkLocationPermission(activity, callback)

        val asked = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The list equality also checks the order: fine location comes first, then coarse.
        assertEquals(asked, shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun filePermissionsOfApi35AreAskedAndAPartialGrantCountsAsDenied() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().start().resume().get()

        PermissionHelper.checkFilePermission(activity, callback)
        val request = shadowOf(activity).lastRequestedPermission
        val asked = listOf(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        assertEquals(asked, request.requestedPermissions.toList())
        val granted = PackageManager.PERMISSION_GRANTED
        val denied = PackageManager.PERMISSION_DENIED
        // The third of the four results, READ_MEDIA_VIDEO, is denied and the other three are
        // granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(granted, granted, denied, granted))
        // The result is delivered on the main looper, so idling it lets the callback run before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idle()

        // The outcomes are compared as a set, so a repeated "denied" still passes, while any
        // "granted" entry fails the test.
        assertEquals(setOf("denied"), results.toSet())
    }
}
