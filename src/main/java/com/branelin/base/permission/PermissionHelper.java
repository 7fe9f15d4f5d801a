package com.branelin.base.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps XXPermissions: it picks permissions by SDK level and reduces the outcome to a single
 * granted or denied callback.
 */
public class PermissionHelper {
    public static final String TAG = PermissionHelper.class.getSimpleName();

    /**
     * 权限回调接口
     */
    public interface PermissionResultCallback {
        /**
         * 权限申请成功回调
         */
        void onGranted();

        /**
         * 权限申请失败回调
         */
        void onDenied();
    }

    /**
     * 检查相机权限
     * 相机权限：CAMERA
     * 
     * @param context Context
     * @param callback 权限检查结果回调接口
     */
    public static void checkCameraPermission(Context context, PermissionResultCallback callback) {
        requestPermissions(context, callback, Manifest.permission.CAMERA);
    }

    /**
     * 检查图片权限
     * 图片权限：
     * - Android 13+：READ_MEDIA_IMAGES
     * - Android 12 及以下：READ_EXTERNAL_STORAGE
     * 
     * @param context Context
     * @param callback 权限检查结果回调接口
     */
    public static void checkImagePermission(Context context, PermissionResultCallback callback) {
        // API 33 is Android 13, the first level with READ_MEDIA_IMAGES. Lower levels fall back to
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= 33) {
            // Android 13+ 使用 READ_MEDIA_IMAGES
            requestPermissions(context, callback, Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            // Android 12 及以下使用 READ_EXTERNAL_STORAGE
            requestPermissions(context, callback, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * 检查定位权限
     * 定位权限：
     * - ACCESS_FINE_LOCATION - 精确定位
     * - ACCESS_COARSE_LOCATION - 粗略定位（Android 9 及以下、Android 12 及以上申请）
     * 
     * @param context Context
     * @param callback 权限检查结果回调接口
     */
    public static void checkLocationPermission(Context context, PermissionResultCallback callback) {
        // The list is rebuilt on each call, so the SDK check runs at request time.
        requestPermissions(context, callback, getLocationPermissions().toArray(new String[0]));
    }

    /**
     * 检查录音权限
     * 录音权限：RECORD_AUDIO
     * 
     * @param context Context
     * @param callback 权限检查结果回调接口
     */
    public static void checkAudioPermission(Context context, PermissionResultCallback callback) {
        requestPermissions(context, callback, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 检查文件权限（图片、视频、音频媒体文件）
     * 文件权限：
     * - Android 14+：READ_MEDIA_VISUAL_USER_SELECTED, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, READ_MEDIA_AUDIO
     * - Android 13：READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, READ_MEDIA_AUDIO
     * - Android 10-12：READ_EXTERNAL_STORAGE
     * - Android 9 及以下：READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE
     * 
     * @param context Context
     * @param callback 权限检查结果回调接口
     */
    public static void checkFilePermission(Context context, PermissionResultCallback callback) {
        requestPermissions(context, callback, getFilePermissions().toArray(new String[0]));
    }

    /**
     * 检查自定义权限列表
     * 允许传入自定义权限列表进行批量检查
     * 
     * @param context Context
     * @param permissions 自定义权限列表
     * @param callback 权限检查结果回调接口
     */
    public static void checkPermissions(Context context, List<String> permissions, PermissionResultCallback callback) {
        // The caller's order is kept. A null list throws NullPointerException here, before the
        // library is reached.
        requestPermissions(context, callback, permissions.toArray(new String[0]));
    }

    /**
     * 内部方法：请求权限
     * 
     * @param context Context
     * @param callback 权限检查结果回调接口
     * @param permissions 需要申请的权限数组
     */
    private static void requestPermissions(Context context, PermissionResultCallback callback, String... permissions) {

        // Every request goes through PermissionInterceptor. A null callback is allowed, but then
        // the result is discarded.
        XXPermissions.with(context)
                .permission(Arrays.asList(permissions))
                .interceptor(new PermissionInterceptor())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (callback != null) {
                            // A partial grant counts as denial, so the caller gets onGranted only
                            // when every requested permission was granted.
                            if (all) {
                                callback.onGranted();
                            } else {
                                callback.onDenied();
                            }
                        }

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                });
    }

    /**
     * 获取定位权限列表
     * 
     * @return 定位权限列表
     */
    private static List<String> getLocationPermissions() {
        List<String> permissions = new ArrayList<>();
        // 精确定位权限
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // 粗略定位权限（Android 9 及以下、Android 12 及以上申请）
        if (Build.VERSION.SDK_INT < 29 || Build.VERSION.SDK_INT >= 31) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return permissions;
    }

    /**
     * 获取文件权限列表
     * 根据 Android 版本返回对应的文件访问权限
     * 
     * @return 文件权限列表
     */
    private static List<String> getFilePermissions() {
        List<String> permissions = new ArrayList<>();

        // Branches run from the highest SDK level down, and the first match wins. On API 34 the >=
        // 33 test would also pass, so reordering would drop READ_MEDIA_VISUAL_USER_SELECTED.
        if (Build.VERSION.SDK_INT >= 34) {
            // Android 14+：用户选择的照片访问权限 + 媒体权限
            permissions.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
        } else if (Build.VERSION.SDK_INT >= 33) {
            // Android 13：分类媒体权限
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
        } else if (Build.VERSION.SDK_INT >= 29) {
            // Android 10-12：只申请读取权限
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            // Android 9 及以下：读取和写入权限
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        return permissions;
    }
}
