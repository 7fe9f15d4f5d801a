package com.branelin.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import com.branelin.comm.FileUtil;
import com.branelin.comm.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps to and from files and base64 text.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** Writes the bitmap as PNG to path; null when there is no bitmap or the file cannot be written. */
    public static File saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null) return null;
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** A path for a new image in the app's cache. */
    public static String getNewImageLcalPath(Context context) {
        return new File(StorageUtils.getIndividualCacheDirectory(context), "img_" + System.nanoTime() + ".png").getAbsolutePath();
    }

    /** Plain base64 or a data URL ("data:image/png;base64,..."); null when it is not an image. */
    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) return null;
        String body = base64.startsWith("data:") ? base64.substring(base64.indexOf(',') + 1) : base64;
        try {
            byte[] bytes = Base64.decode(body, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String fileToBase64(File file) {
        return FileUtil.fileToBase64(file);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap getBitmapFromFile(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
