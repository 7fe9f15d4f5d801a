/*
 * Compresses the images chosen in the picture selector with Luban and reports the outcome of each
 * source back through the selector's key-value callback. Files below ignoreSize are left alone by
 * Luban. Output files get generated names that keep the source extension, and a filter decides
 * which paths are compressed. onSuccess sends back the compressed file's absolute path, and
 * onError sends back null for that source.
 */
package com.branelin.base.photo;

import android.content.Context;
import android.net.Uri;

import com.branelin.comm.FileUtil;
import com.branelin.comm.LogUtil;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;
import top.zibin.luban.OnRenameListener;

public class ImageFileCompressEngine implements CompressFileEngine {

    /**
     * Passed straight to Luban's ignoreBy as the size threshold below which a file is not
     * compressed.
     */
    private int ignoreSize;

    public ImageFileCompressEngine(int ignoreSize) {
        this.ignoreSize = ignoreSize;
    }

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source,
                                OnKeyValueResultCallbackListener call) {
        Luban.with(context).load(source).ignoreBy(ignoreSize)
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        int indexOf = filePath.lastIndexOf(".");
                        // The extension is taken from the last dot in the path and defaults to
                        // ".jpg" when there is none. For example, "/x/a.png" gives "CMP_" plus a
                        // generated name plus ".png".
                        String postfix = indexOf != -1 ? filePath.substring(indexOf) : ".jpg";
                        return DateUtils.getCreateFileName("CMP_") + postfix;
                    }
                }).filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        long size = FileUtil.getFileSize(path);
                        LogUtil.d(MediaSelectorHelper.TAG,"ImageFileCompressEngine apply sourceSize:"+size+", path:"+path);
                        // Returning true lets Luban compress the path. A local image is always
                        // compressed; anything else, such as an http image, is compressed unless
                        // its path marks it as a GIF.
                        if (PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path)) {
                            return true;
                        } else {
                            return !PictureMimeType.isUrlHasGif(path);
                        }
                    }
                }).setCompressListener(new OnNewCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String source, File compressFile) {
                        long sourceSize = FileUtil.getFileSize(source);
                        long compressFileSize = FileUtil.getFileSize(compressFile.getAbsolutePath());
                        LogUtil.i(MediaSelectorHelper.TAG,"ImageFileCompressEngine onSuccess sourceSize:"+sourceSize+", source:"+source);
                        LogUtil.d(MediaSelectorHelper.TAG,"ImageFileCompressEngine onSuccess compressFileSize:"+compressFileSize+", compressFile:"+compressFile.getAbsolutePath());
                        // The callback may be null, in which case the result is only logged.
                        if (call != null) {
                            call.onCallback(source, compressFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(String source, Throwable e) {
                        if (call != null) {
                            // A failed source is still reported, with null in place of the
                            // compressed path.
                            call.onCallback(source, null);
                        }
                    }

                }).launch();
    }

}
