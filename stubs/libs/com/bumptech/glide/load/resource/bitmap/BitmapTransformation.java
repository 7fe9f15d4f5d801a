// Stand-in for Glide (com.bumptech.glide): a change applied to a decoded bitmap for a target of width x height (0: the bitmap's own).
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public abstract class BitmapTransformation {
    public abstract Bitmap transform(Bitmap source, int width, int height);

    static Bitmap scaled(Bitmap src, int w, int h, float scale) {
        Bitmap out = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((w - src.getWidth() * scale) / 2f, (h - src.getHeight() * scale) / 2f);
        new Canvas(out).drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    static Bitmap centerCrop(Bitmap src, int w, int h) {
        if (w <= 0 || h <= 0) return src;
        return scaled(src, w, h, Math.max((float) w / src.getWidth(), (float) h / src.getHeight()));
    }

    /** Keeps only the round rect of the given corner radius, or the inscribed circle when radius < 0. */
    static Bitmap clip(Bitmap src, float radius) {
        int w = src.getWidth(), h = src.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(out);
        if (radius < 0) canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
        else canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        return out;
    }
}
