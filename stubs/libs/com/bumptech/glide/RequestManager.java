// Stand-in for Glide (com.bumptech.glide): starts loads and clears the ones bound to a view or target.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import com.bumptech.glide.request.target.CustomTarget;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RequestManager {
    /** The load last started on each ImageView or CustomTarget; touched on the main thread only. */
    static final Map<Object, RequestBuilder.Load> LOADS = new WeakHashMap<>();
    /** Per context while paused: the loads that wait for resumeRequests. */
    static final Map<Context, List<Runnable>> PAUSED = new WeakHashMap<>();
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<Drawable>(context, false).load(model);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, true);
    }

    public void pauseRequests() {
        PAUSED.putIfAbsent(context, new ArrayList<>());
    }

    public void resumeRequests() {
        List<Runnable> waiting = PAUSED.remove(context);
        if (waiting != null) waiting.forEach(Runnable::run);
    }

    public void clear(View view) {
        if (cancel(view) && view instanceof ImageView image) image.setImageDrawable(null);
    }

    public void clear(CustomTarget<?> target) {
        if (cancel(target)) target.onLoadCleared(null);
    }

    static boolean cancel(Object target) {
        RequestBuilder.Load load = LOADS.remove(target);
        if (load != null) load.cancelled = true;
        return load != null;
    }
}
