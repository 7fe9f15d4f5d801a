/*
 * Collects app and device facts: version name and code, package name, a user-agent string, a
 * prefixed device id, and the developer-mode and ADB settings. Package queries use the application
 * instance from BaseApplication, which must be set before they run. getDeviceId tries a cached
 * OAID first, then the ad SDK's OAID, then DeviceUtils' id, and returns one fixed id until the
 * privacy terms are agreed. syncOaId fills that cache from the SDK.
 */
package com.branelin.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.anythink.core.api.ATDeviceUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.branelin.base.BaseApplication;
import com.branelin.base.config.AppEventHelper;
import com.branelin.base.config.AppKVBaseConfig;

public class AppInfoHelper {

    private static final String DEVICE_PEEFIX = "cszn_";

    // 获取应用版本名称
    public static String getAppVersionName() {
        Context context = getAppContext();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            // Any lookup failure, including a null application instance, yields the literal
            // unknown instead of an exception.
            return "unknown";
        }
    }

    // 获取应用版本号码
    public static int getAppVersionCode() {
        Context context = getAppContext();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The cast keeps only the low 32 bits of the long code, dropping any major-version
                // part.
                return (int) packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }
        } catch (Exception e) {
            // -1 is the failure value callers receive when the package lookup throws.
            return -1;
        }
    }

    // 获取应用包名
    public static String getAppPackageName() {
        Context context = getAppContext();
        // There is no try block here, so a null application instance throws.
        return context.getPackageName();
    }

    public static String getGeneralUserAgent() {
        String packageName = AppInfoHelper.getAppPackageName();
        String versionName = AppInfoHelper.getAppVersionName();
        String deviceModel = Build.MODEL;
        String deviceManufacturer = Build.MANUFACTURER;
        int androidVersion = Build.VERSION.SDK_INT;
        String androidRelease = Build.VERSION.RELEASE;

        StringBuilder userAgentBuilder = new StringBuilder();
        // Layout: package/versionName (OS: Android; Model: m; Manufacturer: x; Android release;
        // SDK level; deviceId), followed by a trailing space. Parts are appended as returned, so a
        // null versionName shows as the text null.
        userAgentBuilder.append(packageName).append("/").append(versionName).append(" ")
                .append("(OS: Android; Model: ").append(deviceModel).append("; ")
                .append("Manufacturer: ").append(deviceManufacturer).append("; ")
                .append("Android ").append(androidRelease).append("; ")
                .append("SDK ").append(androidVersion).append("; ")
                .append(getDeviceId()).append(") ");

        return userAgentBuilder.toString();
    }

    /**
     * 获取设备id
     */
    public static String getDeviceId() {
        // Before consent, neither the cache nor the SDK is read, and every such device reports the
        // same id.
        if (!AppEventHelper.INSTANCE.isPrivacyAgreened()) {//未同意条款，返回固定ID
            return DEVICE_PEEFIX + "666";
        }
        String oaid = AppKVBaseConfig.getAdOaid();
        // 判断缓存中是否有oaid
        if (!TextUtils.isEmpty(oaid)) {
            return DEVICE_PEEFIX + oaid;
        } else {
            // 获取SDK中是否有oaid
            String dcOaid = ATDeviceUtils.getOaid();
            if (!TextUtils.isEmpty(dcOaid)) {
                return DEVICE_PEEFIX + dcOaid;
            } else {
                // 如果没有再获取系统默认id
                return DeviceUtils.getUniqueDeviceId(DEVICE_PEEFIX);
            }
        }


    }

    public static void syncOaId() {
        String dcOaid = ATDeviceUtils.getOaid();
        // SDK中没有oaid则不更新缓存
        if (TextUtils.isEmpty(dcOaid)) {
            return;
        }
        AppKVBaseConfig.setAdOaid(dcOaid);
    }

    /**
     * 检查设备是否开启开发者模式
     */
    public static boolean isDeveloperModeEnabled(Context context) {
        try {
            int developerModeEnabled = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED);
            // Only the value 1 counts as enabled; a missing setting is treated as disabled.
            return developerModeEnabled == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    /**
     * 检查设备是否开启ADB调试
     */
    public static boolean isADBEnabled(Context context) {
        try {
            int adbEnabled = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.ADB_ENABLED);
            // Same rule as the developer-mode check: only 1 is enabled, and a missing setting is
            // disabled.
            return adbEnabled == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the static application instance that every package query above depends on.
     */
    private static Context getAppContext() {
        return BaseApplication.mInstance;
    }
}
