// Stand-in for Glide (com.bumptech.glide): rounds the bitmap's corners by a radius in pixels.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public class RoundedCorners extends BitmapTransformation {
    private final int radius;

    public RoundedCorners(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source, int width, int height) {
        return clip(source, radius);
    }
}
