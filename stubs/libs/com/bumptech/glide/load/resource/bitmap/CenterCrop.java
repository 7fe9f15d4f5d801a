// Stand-in for Glide (com.bumptech.glide): scales to fill the target and crops the overflow evenly.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public class CenterCrop extends BitmapTransformation {
    @Override
    public Bitmap transform(Bitmap source, int width, int height) {
        return centerCrop(source, width, height);
    }
}
