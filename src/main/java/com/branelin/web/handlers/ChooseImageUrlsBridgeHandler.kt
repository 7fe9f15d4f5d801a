/*
 * Handles a web-page bridge call that takes one image from the camera or the album and sends it
 * back to the page as a base64 string. The handler parses the request and, based on its type,
 * opens the gallery or the camera through MediaSelectorHelper. Both paths report their outcome
 * through PhotoResultCallback, and any non-empty result goes to doResult for encoding. Success and
 * every error case shown are sent to the page through the same CallBackFunction, as a
 * BridgeResponse serialized to JSON.
 */
package com.branelin.web.handlers

import android.content.Context
import com.branelin.base.photo.MediaSelectorHelper
import com.branelin.base.utils.FileUtil
import com.branelin.base.utils.ImageUtils
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.request.CHOOSE_IMAGE_TYPE_ALBUM
import com.branelin.web.handlers.request.CHOOSE_IMAGE_TYPE_CAMERA
import com.branelin.web.handlers.request.ChooseImageRequestBean
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.branelin.web.handlers.response.CHOOSE_IMAGE_TYPE_BASE64
import com.branelin.web.handlers.response.ImageInfoBridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction
import java.io.File

/***
 * 选择图片可以选择拍照，也可以选择相册取图片，返回的是转为base64
 */
class ChooseImageUrlsBridgeHandler: BridgeHandler() {


    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(TAG, "ChooseImageBridgeHandler data->${data},Thread is ${Thread.currentThread().name}")
        // A null result means the request JSON could not be mapped to ChooseImageRequestBean, so
        // the raw data is echoed in the error message.
        val requestBean = JSONUtil.fromJson(data,ChooseImageRequestBean::class.java)
        if(requestBean == null){
            val response = BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "参数不兼容：$data", null)
            function.onCallBack(JSONUtil.toJson(response))
            return
        }

        // Only the album and camera type constants are accepted; any other value, including an
        // unset one, falls through to the type-mismatch error.
        if(requestBean.type == CHOOSE_IMAGE_TYPE_ALBUM){
            openImageGallery(context,function)

        }else if(requestBean.type == CHOOSE_IMAGE_TYPE_CAMERA){

            // cameraFront is passed to MediaSelectorHelper.openCamera unchanged; this handler does
            // not read it.
            openImageCamera(context,requestBean.cameraFront,function)

        }else{
            val response = BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "type值不匹配", null)
            function.onCallBack(JSONUtil.toJson(response))
        }
    }


    private fun openImageCamera(context:Context,cameraFront: Boolean,function: CallBackFunction){
        MediaSelectorHelper.openCamera(context,cameraFront,object : MediaSelectorHelper.PhotoResultCallback{
            override fun onResult(results: List<MediaSelectorHelper.PhotoBean>) {
                // An empty list is treated as the user choosing nothing, so the page gets an error
                // and doResult is never called with an empty list.
                if(results.isEmpty()){
                    val response = BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "未选择照片", null)
                    function.onCallBack(JSONUtil.toJson(response))
                }else{
                    doResult(results,function)

                }
            }

            override fun onPermissionDenied() {
                val response = BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "相册权限未授权", null)
                function.onCallBack(JSONUtil.toJson(response))
            }

        })
    }

    private fun openImageGallery(context:Context,function: CallBackFunction){
        MediaSelectorHelper.openImageGallery(context,object : MediaSelectorHelper.PhotoResultCallback{
            override fun onResult(results: List<MediaSelectorHelper.PhotoBean>) {
                if(results.isEmpty()){
                    val response = BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "未选择照片", null)
                    function.onCallBack(JSONUtil.toJson(response))
                }else{
                    doResult(results,function)

                }
            }

            override fun onPermissionDenied() {
                val response = BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "相册权限未授权", null)
                function.onCallBack(JSONUtil.toJson(response))
            }
        })
    }


    private fun doResult(results: List<MediaSelectorHelper.PhotoBean>,function: CallBackFunction){
        // Only the first photo is used and any others are ignored; index 0 is safe because both
        // callers check isEmpty first.
        val bean = results[0]
        LogUtil.d(TAG, "response-> fileSize:${FileUtil.getUnitsFileSize(bean.filePath)}, "+bean.filePath)

        //转base64
        val base64 = ImageUtils.fileToBase64(File(bean.filePath))
        // A null base64 value means the file could not be encoded; returning here ensures the page
        // gets the error reply and no success reply after it.
        if(base64 == null){
            val response = BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "图片转换失败", null)
            function.onCallBack(JSONUtil.toJson(response))
            return
        }
        // The payload tags the data with CHOOSE_IMAGE_TYPE_BASE64, so the page can tell how to
        // read the string that follows.
        val base64Response = ImageInfoBridgeResponse(CHOOSE_IMAGE_TYPE_BASE64,base64)
        val response = BridgeResponse(
            code = BRIDGE_RESPONSE_CODE_SUCCESS, msg = null,
            data = base64Response
        )
        function.onCallBack(JSONUtil.toJson(response))
    }
    
}
