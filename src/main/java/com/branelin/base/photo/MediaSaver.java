/*
 * Puts a local image or video file into the device's shared Pictures collection and reports
 * success as a boolean. On Android Q and later it inserts a MediaStore entry and copies the bytes
 * into it. On older versions it moves the file into the public Pictures directory and asks the
 * media scanner to index it. saveMediaToGallery checks the file and picks the path by SDK version,
 * and I/O errors are logged and turned into false.
 */
package com.branelin.base.photo;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.branelin.comm.FileUtil;
import com.branelin.comm.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 保存媒体文件到相册的工具
 */
public class MediaSaver {
    private static final String TAG = "MediaSaver";

    /**
     * 从文件路径保存到相册
     *
     * @param context  上下文
     * @param filePath 文件完整路径
     * @return 是否保存成功
     */
    public static boolean saveMediaToGallery(Context context, String filePath) {
        try {
            File sourceFile = new File(filePath);
            // A missing path or a directory returns false before any MediaStore or file work
            // starts.
            if (!sourceFile.isFile() || !sourceFile.exists()) {
                return false;
            }
            // 获取媒体类型
            String mimeType = FileUtil.getMimeType(filePath);
            LogUtil.i(TAG, "saveMediaToGallery mimeType:" + mimeType);
            // Below Q the source file is moved rather than copied, so it no longer exists at its
            // original path after a successful save.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return saveMediaToGalleryForAndroidQ(context, sourceFile, mimeType);
            } else {
                return saveMediaToGalleryForBelowAndroidQ(context, sourceFile, mimeType);
            }
        } catch (IOException e) {
            Log.e(TAG, "保存媒体到相册失败", e);
            return false;
        }
    }

    /**
     * 拷贝文件
     *
     * @param in  输入流
     * @param out 输出流
     * @throws IOException
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte blocks until read returns -1, writing only the bytes actually read
        // in each pass.
        int READ_BLOCK_SIZE = 1024;
        byte[] buffer = new byte[READ_BLOCK_SIZE];
        while (true) {
            int read = in.read(buffer);
            if (read == -1)
                break;
            out.write(buffer, 0, read);
        }
    }

    /**
     * Android Q 及以上通过 MediaStore 保存文件到相册
     *
     * @param context    上下文
     * @param sourceFile 文件
     * @param mimeType   文件类型
     * @return 是否保存成功
     */
    private static boolean saveMediaToGalleryForAndroidQ(Context context, File sourceFile, String mimeType) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, sourceFile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // Videos also go under the Pictures directory, because the relative path is the same for
        // both collections.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

        Uri contentUri;
        // The MIME type prefix chooses the images or the video collection.
        if (mimeType.startsWith("image")) {
            contentUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else if (mimeType.startsWith("video")) {
            contentUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            throw new IllegalArgumentException("不支持的文件类型");
        }

        // If the insert returns null, nothing is written and the method returns false.
        if (contentUri != null) {
            try (InputStream in = new FileInputStream(sourceFile);
                 OutputStream out = context.getContentResolver().openOutputStream(contentUri)) {
                copy(in, out);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // The row inserted above is deleted when copying fails, so the gallery does not
                // keep an empty or partial entry.
                context.getContentResolver().delete(contentUri, null, null);
            }
        }
        return false;
    }


    private static boolean saveMediaToGalleryForBelowAndroidQ(Context context, File sourceFile, String mimeType) {
        // The destination keeps the source file name inside the public Pictures directory.
        String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + sourceFile.getName();
        File destinationFile = new File(destinationPath);
        // If a file with that name already exists, no move happens; the existing file is scanned
        // and true is returned.
        if (!destinationFile.exists()) {
            // renameTo moves the file and returns false when it cannot, for example when source
            // and destination are on different file systems.
            if (!sourceFile.renameTo(destinationFile)) {
                Log.e(TAG, "文件复制失败");
                return false;
            }
        }
        // The scan runs without a callback, so true is returned before the media scanner has
        // finished indexing the file.
        MediaScannerConnection.scanFile(context, new String[]{destinationFile.getAbsolutePath()}, new String[]{mimeType}, null);
        return true;
    }
}
