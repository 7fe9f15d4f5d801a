/*
 * Runs the camera QR scanner screen on top of the library's BarcodeCameraScanActivity. Camera
 * frames go to a QR-only, full-frame analyzer. On a hit, analysis stops, the code's centre is
 * marked on the viewfinder, and 1.2 s later the text is returned. The album button decodes a
 * picked image with CodeUtils and returns its text the same way. Both paths end in toScanResult,
 * which sets RESULT_OK with the text under CameraScan.SCAN_RESULT and finishes. The My QR Code
 * button opens UserQRCodeActivity instead.
 */
package cc.branelin.chat.uikit.zxing

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.branelin.base.R
import com.branelin.base.photo.MediaSelectorHelper
import com.branelin.base.utils.ToastHelper
import com.branelin.comm.FileUtil
import com.branelin.comm.LogUtil
import com.branelin.base.utils.ScreenHelper
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.king.camera.scan.util.PointUtils
import com.king.zxing.BarcodeCameraScanActivity
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.QRCodeAnalyzer
import com.king.zxing.util.CodeUtils

class QRCodeScanActivity : BarcodeCameraScanActivity() {

    private val TAG = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this,false)
        ScreenHelper.enterBottomFullScreen(this)
    }

    override fun initUI() {
        super.initUI()
        viewfinderView.setViewfinderStyle(1)
        findViewById<View>(R.id.llMyQrCode).setOnClickListener{
            toMyQRCode()
        }
        findViewById<View>(R.id.llAlbum).setOnClickListener{
            openAlbum()
        }
        findViewById<View>(R.id.ivBack).setOnClickListener{
            finish()
        }
    }

    private fun toMyQRCode(){
        UserQRCodeActivity.open(this)
    }

    private fun openAlbum() {
        MediaSelectorHelper.openImageGallery(this, object : MediaSelectorHelper.PhotoResultCallback {
            override fun onResult(results: MutableList<MediaSelectorHelper.PhotoBean>) {
                if (results.isEmpty()) return
                // Only the first picked image is scanned.
                val bean: MediaSelectorHelper.PhotoBean = results.get(0)
                LogUtil.d(TAG,"response-> fileSize:${FileUtil.getUnitsFileSize(bean.filePath)}, ${bean.filePath}")
                scanQRCodeFromImage(bean.filePath)
            }

            override fun onPermissionDenied() {
                ToastHelper.showLongToast("需要相册权限才能识别图片中的二维码")
            }
        })
    }

    private fun scanQRCodeFromImage(imagePath: String) {
        LogUtil.d(TAG,"scanQRCodeFromImage imagePath:${imagePath}")
        // A large photo is decoded scaled down, its long side kept under 2560 px, so that it
        // neither runs out of memory nor stalls the scan.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight. For an
        // unreadable file both stay at -1, so the sample size becomes 1 and the next decode
        // returns null.
        BitmapFactory.decodeFile(imagePath, options)
        // A 4000×3000 photo gives 4000/1280 = 3, which the decoder rounds down to a power of two
        // (2), so it decodes at 2000×1500. Anything up to 2559 px gives 1 and is decoded at full
        // size.
        options.inSampleSize = (maxOf(options.outWidth, options.outHeight) / 1280).coerceAtLeast(1)
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeFile(imagePath, options)
        if (bitmap == null) {
            ToastHelper.showLongToast("无法加载图片")
            return
        }

        val result: String? = CodeUtils.parseCode(bitmap)
        LogUtil.d(TAG,"scanQRCodeFromImage result:${result}")
        // A null or blank decode counts as no code found.
        if (!result.isNullOrBlank()) {
            toScanResult(result)
        } else {
            ToastHelper.showLongToast("未识别到二维码")
        }
    }

    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        super.initCameraScan(cameraScan)
        // Each detection plays a beep, and the flashlight view toggles the torch.
        cameraScan.setPlayBeep(true).bindFlashlightView(findViewById(R.id.ivFlashlight))
    }

    override fun createAnalyzer(): Analyzer<Result> {
        val decodeConfig = DecodeConfig()
        // Only QR formats are decoded, and the whole frame is searched rather than just the
        // viewfinder box.
        decodeConfig.hints = DecodeFormatManager.QR_CODE_HINTS
        decodeConfig.isFullAreaScan = true
        return QRCodeAnalyzer(decodeConfig)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qrcode_scan
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {

        // 停止分析
        cameraScan.setAnalyzeImage(false);

        // Analysis is switched off before the delay, so later frames cannot trigger toScanResult a
        // second time while the point is shown.
        displayResultPoint(result);

        // The delay leaves the result point visible before the screen closes.
        viewfinderView.postDelayed({
            toScanResult(result.result.text)
        },1200L)
    }

    private fun toScanResult(result: String){
        val intent = Intent()
        intent.putExtra(CameraScan.SCAN_RESULT, result)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * 在相机预览上展示返回点
     *
     */
    private fun displayResultPoint(result: AnalyzeResult<Result>) {
        val imageWidth = result.imageWidth
        val imageHeight = result.imageHeight

        val resultPoints = result.result
            .resultPoints
        var avgX = 0F
        var avgY = 0F
        resultPoints.forEach {
            avgX+= it.x
            avgY+= it.y
        }
        // The mean of the finder points approximates the code's centre. With no points nothing is
        // drawn, which also avoids dividing by zero.
        if (resultPoints.isNotEmpty()) {
            avgX/= resultPoints.size
            avgY/= resultPoints.size

            // 转换返回点，基于预览View的坐标系
            val point = PointUtils.transform(avgX.toInt(),avgY.toInt(), imageWidth, imageHeight, viewfinderView.width, viewfinderView.height)
            viewfinderView.showResultPoints(listOf(point))
        }
    }

}
