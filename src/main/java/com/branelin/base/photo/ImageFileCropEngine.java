/*
 * Starts a uCrop session for an image picked in the picture selector, using a fixed aspect ratio
 * and loading preview images through Glide. onStartCrop builds the options from the aspect fields,
 * sets a Glide-based image engine and launches the crop screen from the given fragment under
 * requestCode. The results are delivered to that fragment through requestCode.
 */
package com.branelin.base.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.CropFileEngine;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.util.ArrayList;

/**
 * 图片裁剪引擎
 *
 */
public class ImageFileCropEngine implements CropFileEngine {

    /**
     * The crop ratio is square by default; the two-argument constructor sets another ratio, for
     * example 16 by 9.
     */
    private float mAspectX = 1F;
    private float mAspectY = 1F;

    public ImageFileCropEngine() {
    }

    public ImageFileCropEngine(float aspectX, float aspectY) {
        mAspectX = aspectX;
        mAspectY = aspectY;
    }

    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri,
                            Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        UCrop.Options options = buildOptions();
        UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
        uCrop.withOptions(options);
        uCrop.setImageEngine(new UCropImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                // Skips loading when the context's activity is finishing or destroyed, so Glide is
                // not started on a dead activity.
                if (!ImageLoaderUtils.assertValidRequest(context)) {
                    return;
                }
                // These images are always decoded at 180 by 180, which keeps the small previews
                // light.
                Glide.with(context).load(url).override(180, 180).into(imageView);
            }

            @Override
            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                // The bitmap is scaled down to fit within the maximum width and height that uCrop
                // requests for the crop view.
                Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (call != null) {
                            call.onCall(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // When Glide clears the target, the listener is called with null, so
                        // receivers must accept a null bitmap.
                        if (call != null) {
                            call.onCall(null);
                        }
                    }
                });
            }

        });
        // requireActivity throws IllegalStateException if the fragment is not attached, so this
        // must run while the fragment is attached.
        uCrop.start(fragment.requireActivity(), fragment, requestCode);
    }

    /**
     * 配制UCrop，根据UCrop的API进行设置
     */
    private UCrop.Options buildOptions() {
        UCrop.Options options = new UCrop.Options();

        // Since free-style cropping is disabled below, the user cannot change this ratio on the
        // crop screen.
        options.withAspectRatio(mAspectX, mAspectY);
        // 是否隐藏底部控制栏
        options.setHideBottomControls(true);
        // 能否拖动大小调整框
        options.setFreeStyleCropEnabled(false);
        // 是否显示裁剪边框
        options.setShowCropFrame(true);
        // 是否显示网格
        options.setShowCropGrid(true);
        // 是否圆形裁剪
        options.setCircleDimmedLayer(false);
        // 拖动裁剪框后是否平滑回到中心
        options.isCropDragSmoothToCenter(true);
        // 是否禁止裁剪gif和webp
        options.isForbidCropGifWebp(false);
        // 多图裁剪时是否禁止跳过
        options.isForbidSkipMultipleCrop(true);
        // 图片缩放最大倍数
        options.setMaxScaleMultiplier(100);

        return options;
    }
}
