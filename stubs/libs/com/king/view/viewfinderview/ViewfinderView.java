// Stand-in for ViewfinderView (com.github.jenly1314:viewfinderview, not served): the scan frame drawn over the camera preview.
package com.king.view.viewfinderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Style 0 (classic) dims all but a centred square frame with a laser line moving inside it; style 1
 * (popular) has no frame and the line sweeps the middle of the view. Result points stop the line.
 */
public class ViewfinderView extends View {
    public static final int STYLE_CLASSIC = 0;
    public static final int STYLE_POPULAR = 1;
    private static final long FRAME_DELAY = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final List<Point> resultPoints = new ArrayList<>();
    private int style = STYLE_CLASSIC;
    private int laserY;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    /**
     * Reads none of the layout attributes, so every instance draws the fixed colours below; the
     * library's own ones, such as frame colour, laser style and label text, are ignored here.
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewfinderStyle(int style) {
        this.style = style;
        invalidate();
    }

    /** Points in this view's coordinates. */
    public void showResultPoints(List<Point> points) {
        resultPoints.clear();
        resultPoints.addAll(points);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (style == STYLE_CLASSIC) {
            int size = Math.min(width, height) * 5 / 8;
            frame.set((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x60000000);
            canvas.drawRect(0, 0, width, frame.top, paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
            canvas.drawRect(0, frame.bottom, width, height, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(Color.WHITE);
            canvas.drawRect(frame, paint);
        } else {
            frame.set(width / 8, height / 4, width * 7 / 8, height * 3 / 4);
        }
        paint.setStyle(Paint.Style.FILL);
        if (!resultPoints.isEmpty()) {
            paint.setColor(Color.GREEN);
            float radius = 10 * getResources().getDisplayMetrics().density;
            for (Point point : resultPoints) canvas.drawCircle(point.x, point.y, radius, paint);
            return;
        }
        if (frame.height() <= 0) return;
        laserY = laserY < frame.top || laserY >= frame.bottom ? frame.top : laserY + Math.max(1, frame.height() / 120);
        paint.setColor(0xFF1FB3E2);
        canvas.drawRect(frame.left, laserY, frame.right, laserY + 2 * getResources().getDisplayMetrics().density, paint);
        postInvalidateDelayed(FRAME_DELAY);
    }
}
