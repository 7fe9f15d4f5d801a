package com.branelin.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class ApkUtils {

    /**
     * 获取 APK 文件的版本号
     *
     * @param context  上下文
     * @param apkFile  APK 文件
     * @return APK 文件的版本号
     * @throws PackageManager.NameNotFoundException 如果无法解析 APK 文件的信息
     * @throws IllegalArgumentException             如果 APK 文件无效或不存在
     */
    public static int getApkVersionCode(Context context, File apkFile) throws PackageManager.NameNotFoundException {
        if (!apkFile.exists() || !apkFile.isFile()) {
            throw new IllegalArgumentException("APK文件无效或不存在！");
        }

        PackageManager packageManager = context.getPackageManager();
        // getPackageArchiveInfo returns null when the file is not a readable APK.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);

        if (packageInfo == null) {
            throw new PackageManager.NameNotFoundException("无法解析APK文件的信息！");
        }

        return packageInfo.versionCode;
    }
}
