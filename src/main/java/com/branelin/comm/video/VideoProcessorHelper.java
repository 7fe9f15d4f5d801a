package com.branelin.comm.video;

import android.content.Context;

import java.io.File;

/**
 * Video compression before upload. No transcoder is built in (MediaCodec encoding is not rebuilt
 * here): compress is a pass-through that reports the original file as the result, so the original
 * video is uploaded.
 */
public class VideoProcessorHelper {

    public interface ProcessorCallback {
        void onStart();

        void onProgress(float progress);

        /** The path of the file to upload. */
        void onSuccess(String compressedPath);

        void onFailed(Throwable error);
    }

    /** Calls back on the calling thread; a missing file fails. */
    public static void compress(Context context, String videoPath, ProcessorCallback callback) {
        callback.onStart();
        if (videoPath == null || !new File(videoPath).isFile()) {
            callback.onFailed(new java.io.FileNotFoundException(videoPath));
            return;
        }
        callback.onProgress(100f);
        callback.onSuccess(videoPath);
    }
}
