// Stand-in for Glide (com.bumptech.glide): a centred square crop masked to a circle.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public class CircleCrop extends BitmapTransformation {
    @Override
    public Bitmap transform(Bitmap source, int width, int height) {
        int size = width > 0 && height > 0 ? Math.min(width, height) : Math.min(source.getWidth(), source.getHeight());
        return clip(centerCrop(source, size, size), -1);
    }
}
