package com.branelin.web.handlers

import android.content.Context
import com.branelin.base.photo.MediaSelectorHelper
import com.branelin.base.utils.ImageUtils
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.FileUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.request.CHOOSE_IMAGE_TYPE_ALBUM
import com.branelin.web.handlers.request.CHOOSE_IMAGE_TYPE_CAMERA
import com.branelin.web.handlers.request.CHOOSE_IMAGE_TYPE_IDENTITY_FACE
import com.branelin.web.handlers.request.ChooseImageRequestBean
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.branelin.web.handlers.response.CHOOSE_IMAGE_TYPE_BASE64
import com.branelin.web.handlers.response.ImageInfoBridgeResponse
import com.branelin.web.identity.IdentityFaceCaptureActivity
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction
import java.io.File

/**
 *  选择图片
 */
class ChooseImageBridgeHandler : BridgeHandler() {
    /**
     * Sends exactly one reply per request. The reply uses errno 1 for success and 0 for failure.
     * The type field selects album, camera or identityFace, and any other value gets a "type
     * mismatch" reply.
     */
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(
            TAG,
            "ChooseImageBridgeHandler" +
                    " data->$data" +
                    ",Thread is ${Thread.currentThread().name}"
        )
        // A null result means data could not be parsed into ChooseImageRequestBean. The raw data
        // is echoed back in errmsg so the web side can see what it sent.
        val param = JSONUtil.fromJson(data, ChooseImageRequestBean::class.java)
        if(param == null){
            function.onCallBack(
                JSONUtil.toJson(
                    BridgeResponse(
                        code = BRIDGE_RESPONSE_CODE_ERROR,
                        msg = "参数不兼容：$data",
                        data = null
                    )
                )
            )
            return
        }
        // The constant comes first in each comparison, so a null type never throws. It just falls
        // through to the final else branch.
        if (CHOOSE_IMAGE_TYPE_ALBUM == param.type) {
            openImageGallery(context, function)
        }else if(CHOOSE_IMAGE_TYPE_CAMERA == param.type){
            openImageCamera(context,param.cameraFront,function)
        }else if (CHOOSE_IMAGE_TYPE_IDENTITY_FACE == param.type) {
            // 身份识别-面部采集
            IdentityFaceCaptureActivity.start(context) { result ->
                result.onSuccess { base64 ->
                    val resp = ImageInfoBridgeResponse(CHOOSE_IMAGE_TYPE_BASE64, base64)
                    // Face capture already yields base64, so it is wrapped in the same ("base64",
                    // data) shape that album and camera results use.
                    function.onCallBack(JSONUtil.toJson(BridgeResponse(code = BRIDGE_RESPONSE_CODE_SUCCESS, msg = null, data = resp)))
                }.onFailure { e ->
                    val errmsg = e.message ?: "脸部采集失败"
                    function.onCallBack(JSONUtil.toJson(BridgeResponse(code = BRIDGE_RESPONSE_CODE_ERROR, msg = errmsg, data = null)))
                }
            }
        } else {
            function.onCallBack(
                JSONUtil.toJson(
                    BridgeResponse(
                        code = BRIDGE_RESPONSE_CODE_ERROR,
                        msg = "type值不匹配",
                        data = null
                    )
                )
            )
        }
    }


    /**
     * Callers must pass a non-empty list; both pickers check isEmpty before calling this.
     */
    private fun doResult(results: List<MediaSelectorHelper.PhotoBean>, function: CallBackFunction){
        // Only the first selected photo is returned, even if the picker delivered several.
        val photoBean = results[0]
        LogUtil.d(TAG, "response-> fileSize:${FileUtil.getUnitsFileSize(photoBean.filePath)}, ${photoBean.filePath}")
        val file = File(photoBean.filePath)
        val base64Data = ImageUtils.fileToBase64(file)
        if (base64Data == null) {
            function.onCallBack(JSONUtil.toJson(BridgeResponse(code = BRIDGE_RESPONSE_CODE_ERROR, msg = "图片读取失败", data = null)))
            return
        }
        val resp = ImageInfoBridgeResponse(CHOOSE_IMAGE_TYPE_BASE64, base64Data)
        function.onCallBack(JSONUtil.toJson(BridgeResponse(code = BRIDGE_RESPONSE_CODE_SUCCESS, msg = null, data = resp)))
    }


    private fun openImageCamera(context: Context, cameraFront:Boolean,function: CallBackFunction){
        MediaSelectorHelper.openCamera(context, cameraFront, object: MediaSelectorHelper.PhotoResultCallback{
            override fun onResult(results: List<MediaSelectorHelper.PhotoBean>) {
                // An empty list means the user backed out without taking a photo, so the reply is
                // errno 0 instead of image data.
                if(results.isEmpty()){
                    function.onCallBack(JSONUtil.toJson(BridgeResponse(code = BRIDGE_RESPONSE_CODE_ERROR, msg = "未选择照片", data = null)))
                    return
                }
                doResult(results,function)
            }

            override fun onPermissionDenied() {
                function.onCallBack(JSONUtil.toJson(BridgeResponse(code = BRIDGE_RESPONSE_CODE_ERROR, msg = "相册权限未授权", data = null)))
            }

        })
    }

    private fun openImageGallery(context: Context, function: CallBackFunction){
        MediaSelectorHelper.openImageGallery(context, object: MediaSelectorHelper.PhotoResultCallback{
            override fun onResult(results: List<MediaSelectorHelper.PhotoBean>) {
                // Same rule as the camera path: nothing selected gives errno 0 and no image.
                if(results.isEmpty()){
                    function.onCallBack(JSONUtil.toJson(BridgeResponse(code = BRIDGE_RESPONSE_CODE_ERROR, msg = "未选择照片", data = null)))
                    return
                }
                doResult(results,function)
            }

            override fun onPermissionDenied() {
                function.onCallBack(JSONUtil.toJson(BridgeResponse(code = BRIDGE_RESPONSE_CODE_ERROR, msg = "相册权限未授权", data = null)))
            }

        })
    }
}
