/*
 * Resolves and creates cache subdirectories for temp, file and video data, and deletes cached
 * files older than a retention period. getCacheDirectory chooses the root and, under a
 * non-production namespace, moves down into environments/ plus the namespace. clearOldCache walks
 * the isolated internal and external cache directories recursively. It removes files whose last
 * modification is older than the cutoff and keeps the folders.
 */
package com.branelin.comm;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
    private static final String TAG = "StorageUtils";
    private static final String INDIVIDUAL_DIR_NAME = "temp";
    private static final String INDIVIDUAL_FILE_DIR_NAME = "file";
    private static final String INDIVIDUAL_VIDEO_DIR_NAME = "video";

    /**
     * Returns a subdirectory with the given name inside the application cache directory. The cache directory is
     * on SD card <i>("/Android/data/[app_package_name]/cache")</i> if card is mounted and the device runs Android P
     * or lower. Else - Android defines cache directory on device's file system.
     *
     * @param context Application context
     * @param fileName name of the subdirectory
     * @return Cache {@link File directory}
     */
    public static File getIndividualCacheDirectory(Context context, String fileName) {
        // Unlike the other getters, this one does not create the named subdirectory, so the
        // returned folder may not exist yet.
        File cacheDir = getCacheDirectory(context, true);
        return new File(cacheDir, fileName);
    }

    public static File getVideoCacheDirectory(Context context) {
        File cacheDir = getCacheDirectory(context, true);
        File individualCacheDir = new File(cacheDir, INDIVIDUAL_VIDEO_DIR_NAME);
        if (!individualCacheDir.exists()) {
            individualCacheDir.mkdirs();
        }
        return individualCacheDir;
    }

    public static File getFileCacheDirectory(Context context) {
        File cacheDir = getCacheDirectory(context, true);
        File individualCacheDir = new File(cacheDir, INDIVIDUAL_FILE_DIR_NAME);
        if (!individualCacheDir.exists()) {
            individualCacheDir.mkdirs();
        }
        return individualCacheDir;
    }

    public static File getIndividualCacheDirectory(Context context) {
        File cacheDir = getCacheDirectory(context, true);
        File individualCacheDir = new File(cacheDir, INDIVIDUAL_DIR_NAME);
        if (!individualCacheDir.exists()) {
            individualCacheDir.mkdirs();
        }
        return individualCacheDir;
    }

    private static File getCacheDirectory(Context context, boolean preferExternal) {
        String externalStorageState;
        try {
            // An empty state from the caught exception fails the MEDIA_MOUNTED test, so the
            // internal cache is used.
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {

            externalStorageState = "";
        }
        File appCacheDir = null;
        // Android Q 之后不允许访问外部存储空间的Cache Dir路径
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState)
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            appCacheDir = getExternalCacheDir(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            // The last fallback, used when getCacheDir returns null, is an internal path built
            // from the package name.
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            LogUtil.w(TAG, "Can't define system cache directory! '" + cacheDirPath + "%s' will be used.");
            appCacheDir = new File(cacheDirPath);
        }
        if (AppDataIsolation.isProduction()) {
            return appCacheDir;
        }
        // For example, under namespace qa the result is the root plus environments/qa, the same
        // layout AppDataIsolation uses for its own directories.
        File isolatedDir = new File(appCacheDir, "environments/" + AppDataIsolation.namespace());
        if (!isolatedDir.exists()) {
            isolatedDir.mkdirs();
        }
        return isolatedDir;
    }

    /**
     * Android Q 之后不允许访问外部存储空间的Cache Dir路径
     * 获取 sdcard/Android/data/包名/cache/
     *
     * @param context Application context
     * @return getExternalCacheDir
     */
    private static File getExternalCacheDir(Context context) {
        // Builds the path from the external storage root and returns null if the folder is missing
        // and cannot be created, which makes the caller fall back to the internal cache.
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                LogUtil.w(TAG, "Unable to create external cache directory");
                return null;
            }
        }
        return appCacheDir;
    }

    public static void clearOldCache(Context context, int retentionDay) {
        try {
            //当前系统时间
            long currentTime = System.currentTimeMillis();
            //清理保留的时长
            long retentionHours = retentionDay * 24L * 60 * 60 * 1000;
            //清理缓存目录
            File componentCacheDirectory = AppDataIsolation.cacheDirectory(context);
            cleanDir(componentCacheDirectory, currentTime, retentionHours);
            // The platform external cache follows the same production or environments-namespace
            // rule as the internal one.
            if (context.getExternalCacheDir() != null) {
                File externalCache = AppDataIsolation.isProduction() ? context.getExternalCacheDir()
                        : new File(context.getExternalCacheDir(), "environments/" + AppDataIsolation.namespace());
                cleanDir(externalCache, currentTime, retentionHours);
            }
        } catch (Exception e) {
            // Any exception ends the cleanup and is logged without its stack trace. Files already
            // deleted stay deleted.
            LogUtil.e(TAG, "Unable to clear old cache");
        }
    }

    //清理文件
    private static void cleanDir(File dir, long currentTime, long retentionHours) {
        // Recurses into subfolders but deletes only regular files, so emptied folders remain. For
        // example, a file modified 8 days ago goes when retention is 7 days.
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (null != files) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        cleanDir(file, currentTime, retentionHours);
                    } else {
                        if (currentTime - file.lastModified() > retentionHours
                                && !file.delete()) { // 清理超过失效时间的文件
                            LogUtil.e(TAG, "Failed to delete dir: " + file.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }
}
