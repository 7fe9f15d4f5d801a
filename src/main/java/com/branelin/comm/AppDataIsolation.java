/*
 * Keeps one process-wide namespace that initialize sets, and uses it to keep stored data apart.
 * Under "qa", names get a "qa_" prefix and directories go under environments/qa inside the files,
 * cache and external files areas. Any other value means production, which leaves names and paths
 * unchanged. Each directory method creates its folder if it is missing and only logs when that
 * fails.
 */
package com.branelin.comm;

import android.content.Context;

import java.io.File;

/**
 * 统一管理环境隔离的存储空间，保证文件、缓存、MMKV 等数据互不影响。
 */
public final class AppDataIsolation {

    private static final String PRODUCTION = "prod";

    /**
     * Volatile, so a namespace set on one thread is seen by readers on other threads. It stays
     * production until initialize runs.
     */
    private static volatile String namespace = PRODUCTION;

    private AppDataIsolation() {
    }

    public static void initialize(String environment) {
        namespace = "qa".equalsIgnoreCase(environment) ? "qa" : PRODUCTION;
    }

    public static boolean isProduction() {
        return PRODUCTION.equals(namespace);
    }

    public static String namespace() {
        return namespace;
    }

    public static String scopedName(String rawName) {
        if (isProduction()) {
            return rawName;
        }
        // For example, scopedName("config") returns "qa_config" under the qa namespace.
        return namespace + "_" + rawName;
    }

    public static File filesDirectory(Context context, String subPath) {
        File base = isProduction() ? context.getFilesDir() : new File(context.getFilesDir(), "environments/" + namespace);
        if (subPath != null && !subPath.isEmpty()) {
            base = new File(base, subPath);
        }
        if (!base.exists() && !base.mkdirs()) {
            LogUtil.w("AppDataIsolation", "Unable to create files directory " + base);
        }
        return base;
    }

    public static File cacheDirectory(Context context) {
        File base = isProduction() ? context.getCacheDir() : new File(context.getCacheDir(), "environments/" + namespace);
        if (!base.exists() && !base.mkdirs()) {
            LogUtil.w("AppDataIsolation", "Unable to create cache directory " + base);
        }
        return base;
    }

    public static File externalFilesDirectory(Context context, String type, String subPath) {
        File external = context.getExternalFilesDir(type);
        // When the external area is unavailable, the internal files directory is used instead and
        // the type argument has no effect.
        if (external == null) {
            return filesDirectory(context, subPath);
        }
        File dir = isProduction() ? external : new File(external, "environments/" + namespace);
        if (subPath != null && !subPath.isEmpty()) {
            dir = new File(dir, subPath);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.w("AppDataIsolation", "Unable to create external files directory " + dir);
        }
        return dir;
    }

    public static File mmkvDirectory(Context context) {
        return filesDirectory(context, "mmkv");
    }
}
