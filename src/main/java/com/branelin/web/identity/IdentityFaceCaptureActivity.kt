/*
 * Runs one camera capture per start call. start stores the caller's callback in the companion and
 * launches the activity. onCreate asks for camera permission and hands TakePicture a FileProvider
 * URI for a cache file, and the result handler turns that file into base64. finishWith invokes the
 * shared callback and then clears it, so a later finishWith reaches no caller until start stores a
 * new callback.
 */
package com.branelin.web.identity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.branelin.base.permission.PermissionHelper
import com.branelin.base.utils.ImageUtils
import java.io.File

/**
 * Face capture for an identity check: the system camera takes the photo, which goes back to the
 * caller as base64 (or a failure when the user backs out or the camera cannot be used).
 */
class IdentityFaceCaptureActivity : AppCompatActivity() {
    private val photo by lazy { File(cacheDir, "identity_face.jpg") }

    /**
     * A false result and an empty file both become a failure, as does a null from the base64
     * conversion, so an empty capture is never passed on as success.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        val base64 = if (taken && photo.length() > 0) ImageUtils.fileToBase64(photo) else null
        finishWith(base64?.let { Result.success(it) } ?: Result.failure(IllegalStateException("未完成脸部采集")))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance does not launch again, so recreating the activity does not open the
        // camera a second time.
        if (savedInstanceState != null) return
        PermissionHelper.checkCameraPermission(this, object : PermissionHelper.PermissionResultCallback {
            override fun onGranted() {
                try {
                    // FileProvider.getUriForFile needs a provider whose authority is the package
                    // name followed by .provider; with any other authority it throws.
                    takePicture.launch(FileProvider.getUriForFile(this@IdentityFaceCaptureActivity, "$packageName.provider", photo))
                } catch (e: ActivityNotFoundException) {
                    finishWith(Result.failure(IllegalStateException("无法打开相机")))
                }
            }

            override fun onDenied() = finishWith(Result.failure(IllegalStateException("相机权限未授权")))
        })
    }

    private fun finishWith(result: Result<String>) {
        callback?.invoke(result)
        callback = null
        finish()
    }

    companion object {
        private var callback: ((Result<String>) -> Unit)? = null

        /** Only the latest caller is answered. */
        fun start(context: Context, callback: (Result<String>) -> Unit) {
            this.callback = callback
            val intent = Intent(context, IdentityFaceCaptureActivity::class.java)
            // A context that is not an activity has no task to start into, so the new-task flag is
            // required.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
