/*
 * Builds the text of a permission explanation. Raw dangerous permissions become names through
 * PermissionNameConvert, and each name is matched against localized name strings to pick an
 * explanation sentence that depends on the running app's package name. getPermissionDescription
 * joins one line per permission, and permissionsToDescription returns an empty string for a null
 * name, an unmatched name or an unlisted package.
 */
package com.branelin.base.permission;

import android.content.Context;

import com.branelin.base.R;
import com.branelin.comm.LogUtil;

import java.util.List;

/**
 * desc   : 权限说明转换类
 */
public final class PermissionDescriptionConvert {

    public static String getPermissionDescription(Context context,List<String> dangerousPermissions) {
        StringBuilder text = new StringBuilder();
        // A name with no explanation still gets a line ending in the colon string, with nothing
        // after it.
        for (String permission : PermissionNameConvert.permissionsToNames(context,dangerousPermissions)) {
            text.append(permission)
                    .append(context.getString(R.string.common_permission_colon))
                    .append(permissionsToDescription(context,permission))
                    .append("\n");
        }
        // Trimming removes the final newline, and an empty permission list yields an empty string.
        return text.toString().trim();
    }

    /**
     * Matches names from string resources, not manifest permission strings, so callers must pass
     * names already converted by PermissionNameConvert.
     */
    public static String permissionsToDescription(Context context, String permission) {
        String packageName = context.getPackageName();
        LogUtil.d(PermissionHelper.TAG,"permissionsToDescription: "+permission);
        if(permission==null)
            return "";
        // Only two package names have explanations, and every other package falls through to the
        // empty string at the end.
        if(packageName.equals("cc.branelin.idphotos")) {
            if(permission.equals(context.getString(R.string.common_permission_camera))){
                return "用于相机拍摄照片或视频，帮助您制作证件照。";
            }else if(permission.equals(context.getString(R.string.common_permission_image_and_video)) || permission.equals(context.getString(R.string.common_permission_storage))){
                return "用于读取您设备上的照片或视频，帮助您制作证件照。";
            }if(permission.equals(context.getString(R.string.common_permission_microphone))) {
                return "用于录制语音，帮助您进行拍照指导。";
            }else if(permission.equals(context.getString(R.string.common_permission_location))){
                return "用于获取当前的地理位置，方便您选择所在位置或附近店铺，提升位置相关功能体验。";
            }
        }
        else if(packageName.equals("cc.branelin.ladle")) {
            if(permission.equals(context.getString(R.string.common_permission_camera))){
                return "用于拍摄照片或视频，支持视频通话、扫码识别、发送图片，以及上传举报相关的现场拍摄证明材料。";
            }else if(permission.equals(context.getString(R.string.common_permission_image_and_video)) || permission.equals(context.getString(R.string.common_permission_storage))){
                return "用于读取您设备上的照片或视频，支持发送图片、视频，以及扫码识别、上传举报相关的证明材料。";
            }else if(permission.equals(context.getString(R.string.common_permission_microphone))){
                return "用于录制语音消息，与朋友或同事进行即时语音沟通。";
            }else if(permission.equals(context.getString(R.string.common_permission_location))){
                return "用于获取当前的地理位置，方便您选择所在位置或附近店铺，提升位置相关功能体验。";
            }
        }
        return "";
    }


}
