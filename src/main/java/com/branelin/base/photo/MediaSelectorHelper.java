/*
 * Opens the PictureSelector gallery or camera for single or multiple images or videos, optionally
 * with cropping, and returns the picked files as PhotoBean lists. Each public entry point first
 * runs a PermissionHelper check. On a grant, it builds a model through
 * getCommGallerySelectionModel or getCommCameraModel, adjusts the selection mode, limits or crop
 * engine, and passes the model to forResult. A denial goes straight to onPermissionDenied.
 * forResult turns a finished pick into PhotoBeans through doResult, and turns a cancel into an
 * empty list. All gallery models share one stateless permission listener, which routes the
 * selector's own permission requests through XXPermissions.
 */
package com.branelin.base.photo;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.branelin.base.permission.PermissionHelper;
import com.branelin.base.permission.PermissionInterceptor;
import com.branelin.base.utils.JSONUtil;
import com.branelin.comm.FileUtil;
import com.branelin.comm.LogUtil;
import com.branelin.comm.StorageUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelectionCameraModel;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener;
import com.luck.picture.lib.interfaces.OnRequestPermissionListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.interfaces.OnSelectLimitTipsListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.utils.SandboxTransformUtils;
import com.luck.picture.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaSelectorHelper {
    public static final String TAG = "MediaSelectorHelper";
    /**
     * 压缩引擎默认的忽略大小
     */
    public static final int DEFAULT_IGNORE_SIZE = 100;

    /**
     * Shared by every entry point: onResult receives the picked files, or an empty list when the
     * user cancels. onPermissionDenied fires only when the PermissionHelper check fails, and then
     * no selector opens.
     */
    public interface PhotoResultCallback {
        void onResult(List<PhotoBean> resultBean);
        void onPermissionDenied();
    }

    /**
     * Plain result record built by doResult; its public fields are filled directly.
     */
    public static class PhotoBean {
        public String filePath;
        /**
         * Set from PictureMimeType.getMimeType on the media's MIME string; isImage and isVideo
         * compare it with 1 and 2.
         */
        public int fileType;//com.luck.picture.lib.config.PictureMimeType
        /**
         * Copied from LocalMedia.position in doResult.
         */
        public int index;//下标

        public boolean isVideo() {
            // 2 为视频类型
            return fileType == 2;
        }

        public boolean isImage() {
            // 1 为图片类型
            return fileType == 1;
        }

        @Override
        public String toString() {
            // Serialises the public fields as JSON, so a logged bean shows its path, type and
            // index.
            return JSONUtil.toJson(this);
        }
    }

    /**
     * The file path is the compressed, cropped or sandbox copy when one exists, else the real path.
     * Both models set MeSandboxFileEngine for this.
     */
    private static void doResult(ArrayList<LocalMedia> result, PhotoResultCallback callback) {
        // Pre-sized to the selector's list; an empty result still reaches onResult, as an empty
        // list.
        List<PhotoBean> resultList = new ArrayList<>(result.size());
        for (LocalMedia media : result) {
            // 文件原名
            LogUtil.e(TAG, "open getFileName: " + media.getFileName());
            // 文件类型
            LogUtil.e(TAG, "open getMimeType: " + media.getMimeType());
            LogUtil.e(TAG, "open getSize: " + FileUtil.getUnitsFileSize(media.getSize()));
            LogUtil.e(TAG, "open getAvailablePath: " + media.getAvailablePath());

            PhotoBean bean = new PhotoBean();
            bean.index = media.position;
            // Example of the order: an image that was both cropped and compressed reports its
            // compress path, because isCompressed is tested before isCut.
            bean.filePath = media.isCompressed() ? media.getCompressPath() : media.isCut() ? media.getCutPath() : media.isToSandboxPath() ? media.getSandboxPath() : media.getRealPath();
            // Maps the MIME string to the selector's numeric media type, which PhotoBean.isImage
            // and isVideo read.
            bean.fileType = PictureMimeType.getMimeType(media.getMimeType());
            resultList.add(bean);
        }
        callback.onResult(resultList);
    }

    /**
     * The selector calls this instead of requesting permissions itself. Requests go through
     * XXPermissions with PermissionInterceptor, and the outcome is reported back for the whole
     * requested array.
     */
    private static final OnPermissionsInterceptListener PERMISSIONS_INTERCEPT_LISTENER = new OnPermissionsInterceptListener() {
        @Override
        public void requestPermission(Fragment fragment, String[] permissionArray, OnRequestPermissionListener callback) {
            XXPermissions.with(fragment)
                    .permission(permissionArray)
                    .interceptor(new PermissionInterceptor())
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> granted, boolean all) {
                            // all is false when only some permissions were granted, so a partial
                            // grant reaches the selector as a failure.
                            callback.onCall(permissionArray, all);
                        }

                        @Override
                        public void onDenied(List<String> denied, boolean never) {
                            // Every denial, permanent or not, is reported as a plain failure; the
                            // never flag is dropped.
                            callback.onCall(permissionArray, false);
                        }
                    });
        }

        @Override
        public boolean hasPermissions(Fragment fragment, String[] permissionArray) {
            // The selector uses this answer to decide whether requestPermission needs to run at
            // all.
            return XXPermissions.isGranted(fragment.getContext(), permissionArray);
        }
    };

    /**
     * The single place where image-permission gating happens for the gallery and crop entry
     * points; changing the check here changes all of them.
     */
    private static void runWithImagePermission(Context context, PermissionHelper.PermissionResultCallback callback) {
        PermissionHelper.checkImagePermission(context, callback);
    }

    public static void openImageGallery(Context context, PhotoResultCallback callback) {
        runWithImagePermission(context, new PermissionHelper.PermissionResultCallback() {
            @Override
            public void onGranted() {
                PictureSelectionModel selectionModel = getCommGallerySelectionModel(context, 1, DEFAULT_IGNORE_SIZE);
                // Replaces the mode 2 set in getCommGallerySelectionModel with 1, the value used
                // by every entry point here except the ByMultiple ones.
                selectionModel.setSelectionMode(1);
                forResult(selectionModel, callback);
            }

            @Override
            public void onDenied() {
                callback.onPermissionDenied();
            }
        });
    }

    public static void openVideoGallery(Context context, PhotoResultCallback callback) {
        runWithImagePermission(context, new PermissionHelper.PermissionResultCallback() {
            @Override
            public void onGranted() {
                // chooseMode 2 here, versus 1 in openImageGallery, is the only difference between
                // the two methods.
                PictureSelectionModel selectionModel = getCommGallerySelectionModel(context, 2, DEFAULT_IGNORE_SIZE);
                selectionModel.setSelectionMode(1);
                forResult(selectionModel, callback);
            }

            @Override
            public void onDenied() {
                callback.onPermissionDenied();
            }
        });
    }

    public static void openCamera(Context context, boolean openFrontCamera, PhotoResultCallback callback) {
        // Unlike the gallery and crop entry points, this one gates on the camera permission check.
        PermissionHelper.checkCameraPermission(context, new PermissionHelper.PermissionResultCallback() {
            @Override
            public void onGranted() {
                // chooseMode 0 goes to the selector as given. Unlike the gallery model, the camera
                // model has no compress engine set.
                PictureSelectionCameraModel cameraModel = getCommCameraModel(context, 0, openFrontCamera);
                forResult(cameraModel, callback);
            }

            @Override
            public void onDenied() {
                callback.onPermissionDenied();
            }
        });
    }

    public static void openCameraPhotoToCrop(Context context, boolean openFrontCamera, PhotoResultCallback callback) {
        // Convenience overload that creates a new ImageFileCropEngine on each call.
        openCameraPhotoToCrop(context, openFrontCamera, new ImageFileCropEngine(), callback);
    }

    public static void openGalleryPhotoToCrop(Context context, PhotoResultCallback callback) {
        openGalleryPhotoToCrop(context, new ImageFileCropEngine(), callback);
    }

    public static void openCameraPhotoToCrop(Context context, boolean openFrontCamera, CropFileEngine cropEngine, PhotoResultCallback callback) {
        // Gated by the image-permission check, not by checkCameraPermission as in openCamera.
        runWithImagePermission(context, new PermissionHelper.PermissionResultCallback() {
            @Override
            public void onGranted() {
                PictureSelectionCameraModel cameraModel = getCommCameraModel(context, 1, openFrontCamera);
                // Crop output reaches the caller through the isCut branch of doResult.
                cameraModel.setCropEngine(cropEngine);
                forResult(cameraModel, callback);
            }

            @Override
            public void onDenied() {
                callback.onPermissionDenied();
            }
        });
    }

    public static void openGalleryPhotoToCrop(Context context, CropFileEngine cropEngine, PhotoResultCallback callback) {
        runWithImagePermission(context, new PermissionHelper.PermissionResultCallback() {
            @Override
            public void onGranted() {
                PictureSelectionModel selectionModel = getCommGallerySelectionModel(context, 1, DEFAULT_IGNORE_SIZE);
                // The common gallery model skips cropping for GIF and WEBP, so picking one of
                // those returns it uncropped.
                selectionModel.setSelectionMode(1)
                        .setCropEngine(cropEngine);
                forResult(selectionModel, callback);
            }

            @Override
            public void onDenied() {
                callback.onPermissionDenied();
            }
        });
    }

    /**
     * Generic multi-pick entry. chooseMode goes to the selector unchanged; the image and video
     * wrappers below pass 1 and 2.
     */
    public static void openGalleryByMultiple(Context context, int chooseMode, int maxSelectNum, int ignoreSize, PhotoResultCallback callback) {
        runWithImagePermission(context, new PermissionHelper.PermissionResultCallback() {
            @Override
            public void onGranted() {
                // Model building sits in a separate method, so it runs only after the permission
                // is granted.
                openGalleryByMultipleOnPermission(context, chooseMode,maxSelectNum,ignoreSize,callback);
            }

            @Override
            public void onDenied() {
                callback.onPermissionDenied();
            }
        });
    }

    public static void openGalleryByMultipleImages(Context context, int maxSelectNum, int ignoreSize, PhotoResultCallback callback) {
        openGalleryByMultiple(context,1,maxSelectNum,ignoreSize,callback);
    }

    public static void openGalleryByMultipleVideos(Context context, int maxSelectNum, int ignoreSize, PhotoResultCallback callback) {
        openGalleryByMultiple(context,2,maxSelectNum,ignoreSize,callback);
    }

    private static void openGalleryByMultipleOnPermission(Context context, int chooseMode, int maxSelectNum, int ignoreSize, PhotoResultCallback callback) {
        PictureSelectionModel selectionModel = getCommGallerySelectionModel(context, chooseMode, ignoreSize);
        // Re-applies mode 2, which the common builder already set, and caps the total at
        // maxSelectNum. The video cap is fixed at 1 whatever chooseMode is.
        selectionModel.setSelectionMode(2)
                .setMaxSelectNum(maxSelectNum)
                .setMaxVideoSelectNum(1);
        forResult(selectionModel,callback);
    }

    private static PictureSelectionCameraModel getCommCameraModel(Context context, int chooseMode, boolean openFrontCamera) {
        // Camera output goes to the app's individual cache directory, openFrontCamera is passed to
        // isCameraAroundState, and the sandbox engine supplies the copied path that doResult can
        // use.
        return PictureSelector.create(context)
                .openCamera(chooseMode)
                .setOutputCameraDir(StorageUtils.getIndividualCacheDirectory(context).getAbsolutePath())
                .isCameraAroundState(openFrontCamera)
                .setSandboxFileEngine(new MeSandboxFileEngine());
    }

    private static PictureSelectionModel getCommGallerySelectionModel(Context context, int chooseMode, int ignoreSize) {
        // Common gallery setup shared by every gallery entry point; callers override the selection
        // mode and add limits or a crop engine on the returned model before forResult.
        return PictureSelector.create(context)
                .openGallery(chooseMode)
                .setSelectionMode(2)
                .setPermissionsInterceptListener(PERMISSIONS_INTERCEPT_LISTENER)
                .setSelectorUIStyle(new PictureSelectorStyle())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCompressEngine(new ImageFileCompressEngine(ignoreSize))
                .setSkipCropMimeType(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP())
                .setSelectLimitTipsListener(new MeOnSelectLimitTipsListener())
                .setSandboxFileEngine(new MeSandboxFileEngine());
    }

    /**
     * Two overloads exist because gallery and camera models are separate types; both route results
     * and cancels the same way.
     */
    private static void forResult(PictureSelectionModel selectionModel, PhotoResultCallback resultCallback) {
        selectionModel.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                doResult(result, resultCallback);
            }

            @Override
            public void onCancel() {
                // A cancel is reported as an empty list, not through onPermissionDenied, so
                // callers tell a cancel from a denial by which method fires.
                resultCallback.onResult(new ArrayList<>());
            }
        });

    }

    private static void forResult(PictureSelectionCameraModel cameraModel, PhotoResultCallback resultCallback) {
        cameraModel.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                doResult(result, resultCallback);
            }

            @Override
            public void onCancel() {
                resultCallback.onResult(new ArrayList<>());
            }
        });
    }

    /**
     * 自定义沙盒文件处理
     */
    private static class MeSandboxFileEngine implements UriToFileTransformEngine {
        @Override
        public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
            // Without a callback there is nowhere to deliver the copied path, so nothing is
            // copied.
            if (call != null) {
                // Keyed by the source path; the value is the path that
                // SandboxTransformUtils.copyPathToSandbox returns for the copy.
                call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType));
            }
        }
    }

    /**
     * Replaces the selector's tip for three minimum-count limit types; each message names the
     * configured minimum from SelectorConfig.
     */
    private static class MeOnSelectLimitTipsListener implements OnSelectLimitTipsListener {
        @Override
        public boolean onSelectLimitTips(Context context, LocalMedia media, SelectorConfig config, int limitType) {
            // Returning true after the toast marks the tip as handled here; any other limit type
            // returns false and is left to the selector.
            if (limitType == 5) {
                // Example: with minSelectNum 2, the toast reads 图片最少不能低于2张.
                ToastUtils.showToast(context, "图片最少不能低于" + config.minSelectNum + "张");
                return true;
            } else if (limitType == 7) {
                ToastUtils.showToast(context, "视频最少不能低于" + config.minVideoSelectNum + "个");
                return true;
            } else if (limitType == 12) {
                ToastUtils.showToast(context, "音频最少不能低于" + config.minAudioSelectNum + "个");
                return true;
            }
            return false;
        }
    }

}
