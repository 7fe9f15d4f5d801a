// Stand-in for Glide (com.bumptech.glide): scales to fit inside the target, keeping the aspect ratio.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public class FitCenter extends BitmapTransformation {
    @Override
    public Bitmap transform(Bitmap source, int width, int height) {
        if (width <= 0 || height <= 0) return source;
        float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
        int w = Math.round(source.getWidth() * scale), h = Math.round(source.getHeight() * scale);
        return scaled(source, w, h, scale);
    }
}
