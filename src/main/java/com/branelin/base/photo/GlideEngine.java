/*
 * Serves PictureSelector's image loading through Glide from one shared instance. Each method first
 * checks the context with ImageLoaderUtils and does nothing if the check fails; otherwise it
 * starts a Glide request for that context. Album covers and grid cells are decoded to fixed
 * squares and center-cropped, while other loads use the view's size or the caller's bounds.
 */
package com.branelin.base.photo;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * PictureSelector 的 Glide 图片加载引擎
 */
public class GlideEngine implements ImageEngine {

    /**
     * Album covers and grid cells are decoded at a fixed size, because the selector shows them as
     * small squares.
     */
    private static final int COVER_SIZE = 180;
    /**
     * Grid cells are decoded at 200 by 200 pixels, slightly larger than album covers.
     */
    private static final int GRID_SIZE = 200;

    private GlideEngine() {
    }

    /**
     * The JVM initialises this holder only when createGlideEngine first reads it, so the instance
     * is created once, on first use, without locking.
     */
    private static final class InstanceHolder {
        static final GlideEngine instance = new GlideEngine();
    }

    public static GlideEngine createGlideEngine() {
        return InstanceHolder.instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        // override makes Glide decode to the given bounds instead of the ImageView's measured
        // size.
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(url).override(COVER_SIZE, COVER_SIZE).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(url).override(GRID_SIZE, GRID_SIZE).centerCrop().into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        // Requests of this context's request manager stay paused until resumeRequests runs with
        // the same context.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).resumeRequests();
    }
}
