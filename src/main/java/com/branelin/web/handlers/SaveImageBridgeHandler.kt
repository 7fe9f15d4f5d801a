/*
 * Saves an image sent from a web page to the device gallery. After validation, the work moves to
 * TreadkTaskHelper's process thread: base64 content is decoded and written to a new local file,
 * while a URL is first downloaded into the cache directory. Both branches finish in toSaveLocal,
 * which saves the file to the gallery. jsBridgeCallBack then turns the outcome into a tip and one
 * BridgeResponse<String?>, so the JS callback for accepted requests fires off the caller's thread.
 */
package com.branelin.web.handlers

import android.content.Context
import android.text.TextUtils
import com.branelin.base.dialog.LoadingHelper
import com.branelin.base.dowload.DownloadHelper
import com.branelin.base.photo.MediaSaver
import com.branelin.base.utils.ImageUtils
import com.branelin.base.utils.JSONUtil
import com.branelin.base.utils.UrlUtils
import com.branelin.comm.LogUtil
import com.branelin.comm.StorageUtils
import com.branelin.comm.TreadkTaskHelper
import com.branelin.web.handlers.request.SAVE_IMAGE_TYPE_BASE64
import com.branelin.web.handlers.request.SAVE_IMAGE_TYPE_URL
import com.branelin.web.handlers.request.SaveImageRequestBean
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction
import java.io.File

/**
 * 下载图片
 *
 * Method:
 * handler(context: Context, data: String, function: CallBackFunction)
 *
 * Parameter List:
 * @see [com.branelin.web.handlers.request.SaveImageRequestBean]
 *  contentType: url-网络图片地址，base64: 图片Base64字符串
 *  content: 图片内容
 *
 * Result:
 * @see [com.branelin.web.handlers.response.BridgeResponse]
 *  BridgeResponse<String?>
 */
class SaveImageBridgeHandler : BridgeHandler() {
    override fun handler(
        context: Context,
        data: String,
        function: CallBackFunction
    ) {
        LogUtil.d(TAG, "SaveImageBridgeHandler data->${data},Thread is ${Thread.currentThread().name}")
        // A request that cannot be parsed answers at once with code 0.
        val request = JSONUtil.fromJson(data, SaveImageRequestBean::class.java)
        // Null and empty content are both rejected here, which is what makes the content!! calls
        // below safe.
        if(request == null || TextUtils.isEmpty(request.content)){
            function.onCallBack(JSONUtil.toJson(BridgeResponse<Any?>(BRIDGE_RESPONSE_CODE_ERROR, "参数异常，内容为空", null)))
            return
        }
        // Only the URL and base64 types are accepted; any other type answers at once on the
        // calling thread, without a loading indicator.
        when (request.contentType) {
            SAVE_IMAGE_TYPE_URL -> {
                TreadkTaskHelper.getProcessThread().execute {
                    saveImageByUrl(context, request.content!!, function)
                }
            }
            SAVE_IMAGE_TYPE_BASE64 -> {
                TreadkTaskHelper.getProcessThread().execute {
                    saveImageByBase64(context, request.content!!, function)
                }
            }
            else -> {
                function.onCallBack(JSONUtil.toJson(BridgeResponse<Any?>(BRIDGE_RESPONSE_CODE_ERROR, "参数异常，内容类型不兼容", null)))
            }
        }
    }

    /**
     * 保存本地
     */
    private fun saveImageByBase64(context: Context, content: String, function: CallBackFunction) {
        // The loading indicator is shown before decoding and is followed by a success or error tip
        // from jsBridgeCallBack.
        LoadingHelper.showLoading("保存中...")
        try {
            val bitmap = ImageUtils.base64ToBitmap(content)
            val file: File = ImageUtils.saveBitmapToFile(bitmap, ImageUtils.getNewImageLcalPath(context))
            // toSaveLocal sits inside the try, so a failure while decoding, writing the file or
            // saving to the gallery ends in the same failure response.
            toSaveLocal(context, file.absolutePath, function)
        } catch (e: Exception) {
            e.printStackTrace()
            jsBridgeCallBack(false, function)
        }
    }

    /**
     * 下载后保存本地
     */
    private fun saveImageByUrl(context: Context, url: String, function: CallBackFunction) {
        // The file name is taken from the URL, so the same URL maps to the same cache path.
        val saveFile = File(StorageUtils.getIndividualCacheDirectory(context), UrlUtils.getFileNameFromURL(url))
        val downloadHelper = DownloadHelper()
        downloadHelper.doExecuteDownload(url, saveFile.absolutePath, object : DownloadHelper.DownloadCallback {
            override fun onStart() {
                LogUtil.d(TAG, "onStart->,Thread is ${Thread.currentThread().name}")
                // For URLs the loading indicator appears only once the download starts.
                LoadingHelper.showLoading("保存中...")
            }

            override fun onProgress(progress: Float) {
                LogUtil.d(TAG, "onProgress->$progress,Thread is ${Thread.currentThread().name}")
            }

            override fun onCompleted(filePath: File?) {
                LogUtil.d(TAG, "onCompleted->$filePath,Thread is ${Thread.currentThread().name}")
                toSaveLocal(context, filePath!!.absolutePath, function)
            }

            override fun onError(error: String?) {
                LogUtil.d(TAG, "onError->$error,Thread is ${Thread.currentThread().name}")
                // Download errors produce the failure response, and no gallery save is attempted.
                jsBridgeCallBack(false, function)
            }
        })
    }

    /**
     * 保存到相册
     */
    private fun toSaveLocal(context: Context, filePath: String, function: CallBackFunction) {
        LogUtil.d(TAG, "toSaveLocal-> filePath" + filePath)
        // The gallery save's boolean result is the only outcome reported to the page.
        val resultState: Boolean = MediaSaver.saveMediaToGallery(context, filePath)
        jsBridgeCallBack(resultState, function)
    }

    /**
     * Shows a tip matching the outcome and sends the callback. Success carries the success code, a
     * null msg and the tip text as data; failure carries the error code, an empty msg and the
     * failure text as data.
     */
    private fun jsBridgeCallBack(resultState: Boolean, function: CallBackFunction) {
        val bridgeResponse: BridgeResponse<String?>
        if (resultState) {
            LoadingHelper.successTip("已保存到相册")
            bridgeResponse = BridgeResponse<String?>(BRIDGE_RESPONSE_CODE_SUCCESS, null, "已保存到相册")
        } else {
            LoadingHelper.errorTip("保存失败")
            bridgeResponse = BridgeResponse<String?>(BRIDGE_RESPONSE_CODE_ERROR, "", "保存失败")
        }
        function.onCallBack(JSONUtil.toJson(bridgeResponse))
    }
}
