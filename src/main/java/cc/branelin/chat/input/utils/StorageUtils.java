/*
 * Picks a cache directory, preferring the app's internal cache and falling back to the external
 * cache only when the internal one is null.
 */
package cc.branelin.chat.input.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

public final class StorageUtils {

    private static final String TAG = "StorageUtils";

    /**
     * The private constructor prevents instances; only the static method is meant to be used.
     */
    private StorageUtils() {
    }

    public static File getCacheDir(Context context) {
        File appCacheDir = context.getCacheDir();
        if (appCacheDir == null) {
            appCacheDir = context.getExternalCacheDir();
            Log.w(TAG, "Can't define system cache directory! '%s' will be used." + appCacheDir);
            appCacheDir = new File(appCacheDir.getAbsolutePath());
        }
        return appCacheDir;
    }
}
