/*
 * Handles a page request to share to WeChat. It parses the JSON request and branches on its type.
 * Text is shared at once on the calling thread. Image, file and video shares move to the process
 * thread, where URL content is downloaded into the app's cache directory through DownloadHelper
 * and then shared by kind. The outcome of each branch goes back to the page through
 * jsBridgeCallBack.
 */
package com.branelin.web.handlers

import android.content.Context
import android.text.TextUtils
import com.branelin.base.dialog.LoadingHelper
import com.branelin.base.dowload.DownloadHelper
import com.branelin.base.utils.ImageUtils
import com.branelin.base.utils.JSONUtil
import com.branelin.base.utils.ShareWeChatUtils
import com.branelin.base.utils.UrlUtils
import com.branelin.comm.LogUtil
import com.branelin.comm.StorageUtils
import com.branelin.comm.TreadkTaskHelper
import com.branelin.web.handlers.request.SHARE_TYPE_FILE
import com.branelin.web.handlers.request.SHARE_TYPE_IMAGE
import com.branelin.web.handlers.request.SHARE_TYPE_TEXT
import com.branelin.web.handlers.request.SHARE_TYPE_VIDEO
import com.branelin.web.handlers.request.ShareWechatRequestBean
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction
import java.io.File

/**
 * 描述：微信分享
 */

class OnShareWechatFriendBridgeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(
            TAG, "OnShareWechatFriendBridgeHandler data->" + data + ", Thread is " +
                    Thread.currentThread().name
        )
        // A null bean makes the safe call yield a null type, so the request falls to the else
        // branch and is reported as a failure.
        val requestBean = JSONUtil.fromJson(data, ShareWechatRequestBean::class.java)
        when (requestBean?.type) {
            SHARE_TYPE_IMAGE -> {
                // Decoding or downloading happens on the process thread, so the callback for this
                // branch is invoked from that thread, not the caller's.
                TreadkTaskHelper.getProcessThread().execute {
                    handleImageShare(context, requestBean.content, function)
                }
            }

            SHARE_TYPE_TEXT -> {
                // Null content is shared as an empty string rather than being rejected.
                val ok = ShareWeChatUtils.shareText(requestBean.content ?: "", false)
                jsBridgeCallBack(ok, function)
            }
            SHARE_TYPE_FILE->{
                TreadkTaskHelper.getProcessThread().execute {
                    handleFileShare(context, requestBean.content, function)
                }
            }
            SHARE_TYPE_VIDEO->{
                TreadkTaskHelper.getProcessThread().execute {
                    shareVideo(context, requestBean.content, function)
                }
            }
            else -> jsBridgeCallBack(false, function)
        }
    }

    private fun handleImageShare(
        context: Context,
        content: String?,
        function: CallBackFunction
    ) {
        if (TextUtils.isEmpty(content)) {
            jsBridgeCallBack(false, function)
            return
        }
        // Content is either a URL, which is downloaded, or inline image data that base64ToBitmap
        // decodes in memory.
        if (UrlUtils.isValidUrl(content)) {
            downloadAndShareFile(context, content!!, function,"image")
        } else {
            try {
                // A decode failure can show up as a null bitmap or as an exception, and both are
                // reported as a failed share.
                val bitmap = ImageUtils.base64ToBitmap(content)
                if (bitmap != null) {
                    jsBridgeCallBack(ShareWeChatUtils.shareImage(bitmap, false), function)
                } else {
                    jsBridgeCallBack(false, function)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                jsBridgeCallBack(false, function)
            }
        }
    }

    private fun shareVideo(
        context: Context,
        content: String?,
        function: CallBackFunction
    ) {
        if (TextUtils.isEmpty(content)) {
            jsBridgeCallBack(false, function)
            return
        }
        // Video is accepted only as a URL, so non-URL content fails at once.
        if (UrlUtils.isValidUrl(content)) {
            downloadAndShareFile(context, content!!, function,"video")
        } else {
            jsBridgeCallBack(false, function)
        }
    }

    private fun handleFileShare(
        context: Context,
        content: String?,
        function: CallBackFunction
    ) {
        if (TextUtils.isEmpty(content)) {
            jsBridgeCallBack(false, function)
            return
        }
        if (UrlUtils.isValidUrl(content!!)) {
            // The share kind comes from the URL's file name, so a path ending in "report.JPG" is
            // shared as "image" and one ending in "notes.pdf" as "file".
            val fileName = UrlUtils.getFileNameFromURL(content)
            downloadAndShareFile(context, content, function, getFileType(fileName))
        } else {
            jsBridgeCallBack(false, function)
        }
    }

    private fun downloadAndShareFile(
        context: Context,
        url: String,
        function: CallBackFunction,
        fileType: String
    ) {
        // The name is reduced to a bare file name, so the download always lands directly inside
        // the individual cache directory.
        val fileName = cacheFileName(UrlUtils.getFileNameFromURL(url))
        val savedFile = File(StorageUtils.getIndividualCacheDirectory(context), fileName)

        DownloadHelper().doExecuteDownload(
            url, savedFile.absolutePath,
            object :
                DownloadHelper.DownloadCallback {
                override fun onStart() {
                    // This loading indicator is dismissed in both onError and onCompleted.
                    LoadingHelper.showLoading("加载中...")
                }

                override fun onProgress(progress: Float) {
                    LogUtil.d(TAG, "Download Progress: $progress")
                }

                override fun onError(error: String?) {
                    LoadingHelper.dismiss()
                    jsBridgeCallBack(false, function)
                }

                override fun onCompleted(file: File?) {
                    LoadingHelper.dismiss()
                    // The download is treated as failed when no file came back or the file is not
                    // on disk.
                    if (file == null || !file.exists()) {
                        jsBridgeCallBack(false, function)
                    } else {
                        // Callers pass only "image", "file" or "video". Any other value leaves
                        // result false, and the share is reported as failed.
                        var result = false
                        when (fileType) {
                            "image" -> {
                                result = ShareWeChatUtils.shareImage(
                                    ImageUtils.getBitmapFromFile(
                                        file
                                    ), false
                                )
                            }

                            "file" -> {
                                result =
                                    ShareWeChatUtils.shareFile(file.absolutePath, file.name, false)
                            }
                            "video"->{
                                result = ShareWeChatUtils.shareVideo(file.absolutePath, false)
                            }
                        }

                        jsBridgeCallBack(result, function)
                    }
                }
            }
        )
    }

    /**
     * Keeps the text after the last '/' and then after the last '\', and replaces reserved
     * characters with '_'. For example, "x/a\b:c.png" becomes "b:c.png" and then "b_c.png". Null,
     * blank, "." and ".." all become "file".
     */
    private fun cacheFileName(value: String?): String {
        val name = value.orEmpty()
            .substringAfterLast('/')
            .substringAfterLast('\\')
            .replace(Regex("[\\\\/:*?\"<>|]"), "_")
        return if (name.isBlank() || name == "." || name == "..") "file" else name
    }

    private fun getFileType(fileName: String): String {
        // Extensions are matched ignoring case, so "A.JPEG" is an image, "clip.MP4" is a video,
        // and anything else, such as ".pdf", is a plain file.
        if (fileName.endsWith(".png", true)
            || fileName.endsWith(".jpg", true)
            || fileName.endsWith(".jpeg", true)
        ) {
            return "image"
        }
        if (fileName.endsWith(".mp4", true)
            || fileName.endsWith(".avi", true)
        ) {
            return "video"
        }
        return "file"
    }

    /**
     * Wraps the outcome in a BridgeResponse JSON whose code, message and boolean third field all
     * follow isOk.
     */
    private fun jsBridgeCallBack(isOk: Boolean, function: CallBackFunction) {
        function.onCallBack(
            JSONUtil.toJson(
                if (isOk)
                    BridgeResponse(BRIDGE_RESPONSE_CODE_SUCCESS, "分享成功", true)
                else
                    BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "分享失败", false)
            )
        )
    }

}
