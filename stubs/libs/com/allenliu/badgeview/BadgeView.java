// Stand-in for BadgeView (com.allenliu.badgeview:library): a count badge drawn over another view.
package com.allenliu.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/** Sizes and spaces are in dp, the text size in sp. */
public class BadgeView extends View {
    public static final int SHAPE_CIRCLE = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = Color.WHITE;
    private int badgeColor = Color.RED;
    private int widthDp = 16;
    private int heightDp = 16;
    private int textSizeSp = 10;
    private int gravity = Gravity.END | Gravity.TOP;
    private int shape = SHAPE_CIRCLE;
    private int spaceX;
    private int spaceY;
    private int count;
    private View target;
    private final Rect frame = new Rect();
    private final OnLayoutChangeListener relayout = (v, l, t, r, b, ol, ot, or, ob) -> place();
    private final Drawable overlay = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            canvas.save();
            canvas.translate(frame.left, frame.top);
            BadgeView.this.draw(canvas);
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView setTextColor(int color) {
        textColor = color;
        return refresh();
    }

    public BadgeView setWidthAndHeight(int width, int height) {
        widthDp = width;
        heightDp = height;
        return refresh();
    }

    public BadgeView setBadgeBackground(int color) {
        badgeColor = color;
        return refresh();
    }

    public BadgeView setTextSize(int sp) {
        textSizeSp = sp;
        return refresh();
    }

    public BadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        return refresh();
    }

    public BadgeView setBadgeCount(int count) {
        this.count = count;
        return refresh();
    }

    public BadgeView setShape(int shape) {
        this.shape = shape;
        return refresh();
    }

    public BadgeView setSpace(int x, int y) {
        spaceX = x;
        spaceY = y;
        return refresh();
    }

    /** Draws the badge over target, in its corner given by the gravity, until unbind(). */
    public BadgeView bind(View target) {
        unbind();
        this.target = target;
        target.getOverlay().add(overlay);
        target.addOnLayoutChangeListener(relayout);
        return refresh();
    }

    public void unbind() {
        if (target == null) return;
        target.removeOnLayoutChangeListener(relayout);
        target.getOverlay().remove(overlay);
        target.invalidate();
        target = null;
    }

    private BadgeView refresh() {
        if (target != null) place();
        invalidate();
        return this;
    }

    private void place() {
        float density = getResources().getDisplayMetrics().density;
        int width = Math.round(widthDp * density);
        int height = Math.round(heightDp * density);
        Rect container = new Rect(0, 0, target.getWidth(), target.getHeight());
        Gravity.apply(gravity, width, height, container, Math.round(spaceX * density), Math.round(spaceY * density),
                frame, target.getLayoutDirection());
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(frame.left, frame.top, frame.right, frame.bottom);
        overlay.setBounds(frame);
        target.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        paint.setColor(badgeColor);
        if (shape == SHAPE_CIRCLE) {
            canvas.drawOval(bounds, paint);
        } else {
            float radius = Math.min(bounds.width(), bounds.height()) / 4;
            canvas.drawRoundRect(bounds, radius, radius, paint);
        }
        String text = count > 99 ? "99+" : String.valueOf(count);
        paint.setColor(textColor);
        paint.setTextSize(textSizeSp * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text, bounds.centerX(), bounds.centerY() - (metrics.ascent + metrics.descent) / 2, paint);
    }
}
