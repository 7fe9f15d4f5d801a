/*
 * Checks whether a context still belongs to a live activity before an image load is started, as
 * ImageFileCropEngine does before calling Glide.
 */
package com.branelin.base.photo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 图片加载工具
 *
 */
public class ImageLoaderUtils {

    public static boolean assertValidRequest(Context context) {
        boolean result = true;
        // Only an Activity, or a ContextWrapper whose base context is an Activity, is checked. Any
        // other context, such as the application context, counts as valid.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            result = !isDestroy(activity);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            if (wrapper.getBaseContext() instanceof Activity) {
                Activity activity = (Activity) wrapper.getBaseContext();
                result = !isDestroy(activity);
            }
        }
        return result;
    }

    private static boolean isDestroy(Activity mActivity) {
        // A null activity counts as destroyed, just like one that is finishing or already
        // destroyed.
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }
}
