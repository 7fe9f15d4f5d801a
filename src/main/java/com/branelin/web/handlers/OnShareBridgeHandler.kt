/*
 * Shares page content through ShareSystemUtils. Text requests are shared directly on the calling
 * thread. Everything else goes to doShareFile on the process thread, where a valid URL is
 * downloaded into the app cache and any other content is decoded as a base64 image and saved
 * before sharing. Every path ends in a single reply, through jsBridgeCallBack or a direct error
 * response.
 */
package com.branelin.web.handlers

import android.content.Context
import android.text.TextUtils
import com.branelin.base.dialog.LoadingHelper
import com.branelin.base.dowload.DownloadHelper
import com.branelin.base.utils.ImageUtils
import com.branelin.base.utils.JSONUtil
import com.branelin.base.utils.ShareSystemUtils
import com.branelin.base.utils.UrlUtils
import com.branelin.comm.FileUtil
import com.branelin.comm.LogUtil
import com.branelin.comm.StorageUtils
import com.branelin.comm.TreadkTaskHelper
import com.branelin.web.handlers.request.SHARE_TYPE_TEXT
import com.branelin.web.handlers.request.ShareRequestBean
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction
import java.io.File

class OnShareBridgeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(TAG, "OnShareBridgeHandler data->${data},Thread is ${Thread.currentThread().name}")
        // 分享请求体，json
        val shareRequestBean = JSONUtil.fromJson(data, ShareRequestBean::class.java) ?: run {
            // Unparseable JSON gives a failure reply and nothing is shared.
            jsBridgeCallBack(false, function); return
        }
        // A null or empty title falls back to "分享到".
        val title = if (TextUtils.isEmpty(shareRequestBean.title)) "分享到" else shareRequestBean.title!!

        // 如果是 text就共享文本数据
        if (SHARE_TYPE_TEXT == shareRequestBean.type) {
            val targetApp = shareRequestBean.targetApp
            val success = ShareSystemUtils.shareText(context, shareRequestBean.content, title, targetApp)
            jsBridgeCallBack(success, function)
        } else {
            // 文件分享，或者 图片分享
            TreadkTaskHelper.getProcessThread().execute{
                doShareFile(context, shareRequestBean.content, title, shareRequestBean.targetApp, function)
            }
        }
    }


    /**
     * 分享到第三方App
     */
    private fun toShareFile(context: Context, saveFile: File?, shareTitle: String, targetApp: String?, function: CallBackFunction) {
        val mimeType = FileUtil.getMimeType(saveFile!!.absolutePath)
        val success = ShareSystemUtils.shareFile(context, saveFile, mimeType, shareTitle, targetApp)
        jsBridgeCallBack(success, function)
    }

    private fun jsBridgeCallBack(sucess: Boolean, function: CallBackFunction) {
        // Failure puts an empty msg and the text in data, so the page should test code rather than
        // msg.
        val response = if (sucess) BridgeResponse(BRIDGE_RESPONSE_CODE_SUCCESS, null, "分享成功") else BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "", "分享失败")
        function.onCallBack(JSONUtil.toJson(response))
    }

    private fun doShareFile(context: Context, content: String?, title: String, targetApp: String?, function: CallBackFunction) {
        // 如果 内容为空就退出
        if (TextUtils.isEmpty(content)) {
            jsBridgeCallBack(false, function); return
        }

        // 如果是有效url，就是url分享,需要下载文件到本地
        if (UrlUtils.isValidUrl(content)) {
            val cacheDir = StorageUtils.getIndividualCacheDirectory(context)
            val file = File(cacheDir, UrlUtils.getFileNameFromURL(content))
            // The cache dir is canonicalised the same way as the target, so symlinks or relative
            // pieces in its path cannot make a valid file fail the prefix test.
            val basePath = File(cacheDir.toString()).canonicalPath
            // The file name comes from the URL. For example, with cache /c a name "../x.png"
            // resolves to /c/../x.png, which canonicalises to /x.png and does not start with
            // "/c/", so the share fails before any download. The appended separator stops a
            // sibling such as /c2 from passing.
            if (!file.canonicalPath.startsWith(basePath + File.separator)) {
                LogUtil.d(TAG, "doShareFile->, file name is outside cache directory")
                jsBridgeCallBack(false, function); return
            }
            val callback = object : DownloadHelper.DownloadCallback {
                override fun onCompleted(filePath: File?) {
                    LogUtil.d(TAG, "onCompleted->$filePath,Thread is ${Thread.currentThread().name}")
                    // The loading dialog shown in onStart is dismissed on both completion and
                    // error, so it never outlives the download.
                    LoadingHelper.dismiss()
                    toShareFile(context, filePath, title, targetApp, function)
                }

                override fun onError(error: String?) {
                    LogUtil.d(TAG, "onError->${error},Thread is ${Thread.currentThread().name}")
                    LoadingHelper.dismiss()
                    jsBridgeCallBack(false, function)
                }

                override fun onStart() {
                    LogUtil.d(TAG, "onStart->,Thread is ${Thread.currentThread().name}")
                    LoadingHelper.showLoading("加载中...")
                }

                override fun onProgress(progress: Float) {
                    LogUtil.d(TAG, "onProgress->$progress,Thread is ${Thread.currentThread().name}")
                }
            };

            DownloadHelper().doExecuteDownload(content!!, file.absolutePath, callback)
            // The download reports through the callback, so returning here stops a URL from also
            // being tried as base64.
            return
        }


        // 不是有效url，尝试是 base64位图片
        try {
            // Any content that is not a valid URL is assumed to be base64 image data.
            val bitmap = ImageUtils.base64ToBitmap(content)
            if (bitmap == null) {
                LogUtil.d(TAG, "doShareFile->,bitmap is null")
                function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "", "分享失败：图片生成异常")))
                return
            }
            // 保存到本地文件
            val file = ImageUtils.saveBitmapToFile(bitmap, ImageUtils.getNewImageLcalPath(context))
            toShareFile(context, file, title, targetApp, function)
        } catch (e: Exception) {
            LogUtil.d(TAG, "doShareFile-> Exception:${e.message}")
            // The page gets its failure reply, and the exception goes no further.
            function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "", "分享失败：${e.message}")))
            return
        }
    }
}
