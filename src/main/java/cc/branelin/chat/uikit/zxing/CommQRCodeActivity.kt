/*
 * A base screen that shows a QR code, saves or shares a snapshot of it, and runs a scanner whose
 * result goes to a view model. Subclasses drive it through QRCodeRequester. Each qrCodeResult
 * value is rendered into a bitmap off the main thread. PC-auth, user-detail and group-info results
 * toggle the loading dialog and open their screens. Scanning runs from the camera permission check
 * to QRCodeScanActivity, through the launcher registered in onCreate, and into handleScanResult.
 * onCreate must run first because it sets targetBinding and scanLauncher, which the other methods
 * use.
 */
package cc.branelin.chat.uikit.zxing

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.comm.user.UserDetailsActivity
import cc.branelin.chat.uikit.conversation.ConversationActivity
import cc.branelin.chat.uikit.databinding.ActivityShowQrCodeDatabindingBinding
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.ui.page.StateHolder
import com.branelin.base.architecture.utils.Res
import com.branelin.base.config.AppConfigHelper
import com.branelin.base.ext.toBitmapSafely
import com.branelin.base.permission.PermissionHelper
import com.branelin.base.photo.MediaSaver
import com.branelin.base.utils.ImageUtils
import com.branelin.base.utils.ShareSystemUtils
import com.branelin.base.utils.ToastHelper
import com.branelin.comm.FileUtil
import com.branelin.comm.LogUtil
import com.branelin.comm.TreadkTaskHelper
import com.king.camera.scan.CameraScan
import com.king.zxing.util.CodeUtils
import com.kunminx.architecture.ui.page.DataBindingConfig

abstract class CommQRCodeActivity : BaseActivity() {
    /**
     * Set in onCreate, because activity result launchers must be registered before the activity is
     * started.
     */
    private lateinit var scanLauncher: ActivityResultLauncher<Intent>
    protected lateinit var mQRCodeRequester: QRCodeRequester
    protected lateinit var targetBinding: ActivityShowQrCodeDatabindingBinding
    protected fun showQrBinding() = targetBinding

    override fun initViewModel() {
        mQRCodeRequester = getActivityScopeViewModel(QRCodeRequester::class.java)
    }

    /**
     * The ClickProxy bound as BR.click is how the layout reaches saving and scanning.
     */
    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(
            R.layout.activity_show_qr_code_databinding,
            BR.vm, StateHolder()
        ).addBindingParam(BR.click, ClickProxy())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast holds only while the layout in getDataBindingConfig is the one for this binding
        // class.
        targetBinding = getTargetBinding() as ActivityShowQrCodeDatabindingBinding

        setRightView(com.branelin.base.R.mipmap.ic_share){qrCodeToShare()}

        // A cancelled scan is ignored without a message; an OK result with no text shows a toast.
        scanLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                val data: Intent? = result.data
                val scanResult = data?.getStringExtra(CameraScan.SCAN_RESULT)
                if (!scanResult.isNullOrEmpty()) {
                    // 处理扫码结果
                    handleScanResult(scanResult)
                } else {
                    showToast("未识别到二维码内容")
                }
            }
        }

        // The observers use the activity as their lifecycle owner, so they stop when it is
        // destroyed.
        observeViewModel()
    }

    protected open fun observeViewModel(){
        mQRCodeRequester.qrCodeResult.observe(this){qrCodeContent ->
            createQRCode(qrCodeContent)
        }

        // The three lookup observers share one pattern: LOADING shows the dialog, while SUCCESS
        // and FAIL dismiss it before navigating or showing the message.
        mQRCodeRequester.pcAuthCheckCodeResult.observe(this) { result ->
            when (result.resultType) {
                DataResultType.LOADING -> {
                    showLoading()
                }
                DataResultType.SUCCESS -> {
                    dismissLoading()
                    PCAuthResultActivity.open(this, result.result)
                }
                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(result.msg())
                }
            }
        }

        mQRCodeRequester.userDetailResult.observe(this) { result ->
            when (result.resultType) {
                DataResultType.LOADING -> {
                    showLoading()
                }
                DataResultType.SUCCESS -> {
                    dismissLoading()
                    UserDetailsActivity.open(this, result.result)
                }
                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(result.msg())
                }
            }
        }

        mQRCodeRequester.groupInfoResult.observe(this) { result ->
            when (result.resultType) {
                DataResultType.LOADING -> {
                    showLoading()
                }
                DataResultType.SUCCESS -> {
                    dismissLoading()
                    ConversationActivity.open(this, result.result)
                }
                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(result.msg())
                }
            }
        }
    }

    protected fun handleScanResult(result: String) {
        LogUtil.d(TAG, "handleScanResult: $result")
        // The raw scanned text is passed on unchanged, together with this activity.
        mQRCodeRequester.loadQrCodeResult(this, result)
    }

    protected fun createQRCode(content: String){
        // Generation runs on a worker thread. The app icon becomes a 56dp logo, or no logo when
        // appIcon is null, inside a 300dp code. The bitmap is set back on the UI thread because
        // views may only be touched there.
        TreadkTaskHelper.getProcessThread().execute {
            var logo: Bitmap? = null
            AppConfigHelper.appIcon?.let {
                logo = ImageUtils.drawableToBitmap(it, Res.dp2px(56), Res.dp2px(56))
            }
            val firstLogo: Bitmap = CodeUtils.createQRCode(content, Res.dp2px(300), logo)
            runOnUiThread {
                targetBinding.userImageQr .setImageBitmap(firstLogo)
            }
        }
    }

    protected fun qrCodeToShare(){
        showLoading("图片处理中...")
        // The whole showQrLayout is captured on the main thread before the worker starts, and the
        // worker only writes the file.
        val showQrLayout = targetBinding.showQrLayout
        val bitmap = showQrLayout.toBitmapSafely()

        TreadkTaskHelper.getProcessThread().execute {

            val saveImageFile = ImageUtils.saveBitmapToFile(bitmap, ImageUtils.getNewImageLcalPath(this))

            runOnUiThread {
                dismissLoading()
                // A null file means the write failed, so there is nothing to share.
                if (saveImageFile == null) {
                    showToast("分享图片生成失败")
                } else {
                    // The share intent's MIME type comes from the saved file's path.
                    val mimeType = FileUtil.getMimeType(
                        saveImageFile.getAbsolutePath())
                    //分享
                    ShareSystemUtils.shareFile(this, saveImageFile, mimeType, "分享二维码",null)
                }
            }
        }
    }

    protected fun qrCodeToAlbum(){
        showLoading("图片保存中...")
        val showQrLayout = targetBinding.showQrLayout
        val bitmap = showQrLayout.toBitmapSafely()

        TreadkTaskHelper.getProcessThread().execute {

            val saveImageFile =  ImageUtils.saveBitmapToFile(bitmap, ImageUtils.getNewImageLcalPath(this))

            // The && skips the gallery insert when the file write failed, and both failures show
            // the same message.
            val save = saveImageFile != null && MediaSaver.saveMediaToGallery(this, saveImageFile.absolutePath)

            runOnUiThread {
                dismissLoading()
                ToastHelper.showLongToast(if (save) "已保存到相册" else  "保存失败")
            }
        }
    }

    /**
     * Open, so subclasses can change how scanning starts; the camera permission must be granted
     * before the scanner opens.
     */
    protected open fun openScanPage(){
        PermissionHelper.checkCameraPermission(
            this@CommQRCodeActivity,
            object : PermissionHelper.PermissionResultCallback {
                override fun onGranted() {
                    val intent = Intent(this@CommQRCodeActivity, QRCodeScanActivity::class.java)
                    scanLauncher.launch(intent)
                    // The page transition is applied right after launching the scanner.
                    overridePendingTransition(com.branelin.base.R.anim.page_in, com.branelin.base.R.anim.page_out)
                }

                override fun onDenied() {
                    showToast("需要相机权限才能扫一扫")
                }
            })
    }

    override fun openPrimaryColor(): Boolean {
        return false
    }

    /**
     * An inner class, so layout clicks can call the activity's protected methods.
     */
    inner class ClickProxy{
        fun saveToAlbum(){
            qrCodeToAlbum()
        }

        fun toScanPage(){
            openScanPage()
        }
    }
}
