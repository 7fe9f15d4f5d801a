// Stand-in for Glide (com.bumptech.glide): loads a URL, file, Uri or resource off the main thread, decodes and transforms it, and delivers it on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public class RequestBuilder<R> extends BaseRequestOptions<RequestBuilder<R>> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "glide-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final Context context;
    private final boolean asBitmap;
    private Object model;

    RequestBuilder(Context context, boolean asBitmap) {
        this.context = context;
        this.asBitmap = asBitmap;
    }

    public RequestBuilder<R> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<R> apply(RequestOptions options) {
        copySetOptions(options);
        return this;
    }

    public void into(ImageView view) {
        // Without an override, the view's current size is taken even if it is still 0 before
        // layout; Glide instead waits until the view is measured, and also picks a transform from
        // the ImageView's scale type, which this stub does not.
        int w = overrideWidth > 0 ? overrideWidth : view.getWidth(), h = overrideWidth > 0 ? overrideHeight : view.getHeight();
        view.setImageDrawable(drawable(context, placeholder, placeholderId));
        start(view, w, h, result -> {
            if (result instanceof Bitmap b) view.setImageBitmap(b);
            else view.setImageDrawable((Drawable) result);
        }, view::setImageDrawable);
    }

    public <Y extends CustomTarget<R>> Y into(Y target) {
        int w = overrideWidth > 0 ? overrideWidth : target.getWidth(), h = overrideWidth > 0 ? overrideHeight : target.getHeight();
        target.onLoadStarted(drawable(context, placeholder, placeholderId));
        start(target, w, h, result -> target.onResourceReady(result, null), target::onLoadFailed);
        return target;
    }

    /** Loads on a worker; get() must not be called on the main thread. */
    public Future<R> submit(int width, int height) {
        override(width, height);
        return WORKERS.submit((Callable<R>) () -> resource(width, height));
    }

    private void start(Object target, int w, int h, Consumer<R> onReady, Consumer<Drawable> onFailed) {
        RequestManager.cancel(target);
        Load load = new Load();
        RequestManager.LOADS.put(target, load);
        Runnable task = () -> WORKERS.execute(() -> {
            try {
                R result = resource(w, h);
                MAIN.post(() -> { if (!load.cancelled) onReady.accept(result); });
            } catch (Exception e) {
                MAIN.post(() -> {
                    if (load.cancelled) return;
                    Drawable error = drawable(context, this.error, errorId);
                    onFailed.accept(error != null ? error : drawable(context, placeholder, placeholderId));
                });
            }
        });
        List<Runnable> waiting = RequestManager.PAUSED.get(context);
        if (waiting != null) waiting.add(task);
        else task.run();
    }

    /**
     * Each load decodes the whole image again: unlike Glide, there is no memory or disk cache and
     * no downsampling to the target size.
     */
    private R resource(int w, int h) throws IOException {
        Bitmap bitmap = decode();
        List<BitmapTransformation> list = transforms != null ? transforms : overrideWidth > 0
                ? Collections.singletonList(new FitCenter()) : Collections.<BitmapTransformation>emptyList();
        for (BitmapTransformation t : list) bitmap = t.transform(bitmap, w, h);
        return (R) (asBitmap ? bitmap : new BitmapDrawable(context.getResources(), bitmap));
    }

    private Bitmap decode() throws IOException {
        Object m = model;
        if (m instanceof Integer id) return toBitmap(context.getDrawable(id));
        if (m instanceof String s && !s.startsWith("http://") && !s.startsWith("https://")) {
            m = Uri.parse(s).getScheme() == null ? new File(s) : Uri.parse(s);
        }
        Bitmap bitmap;
        if (m instanceof File f) {
            try (InputStream in = new FileInputStream(f)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } else if (m instanceof Uri uri && !"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } else if (m instanceof String || m instanceof Uri) {
            try (Response response = CLIENT.newCall(new Request.Builder().url(m.toString()).build()).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + m);
                bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            }
        } else {
            throw new IOException("cannot load " + m);
        }
        if (bitmap == null) throw new IOException("cannot decode " + m);
        return bitmap;
    }

    private static Bitmap toBitmap(Drawable d) {
        if (d instanceof BitmapDrawable b) return b.getBitmap();
        Bitmap out = Bitmap.createBitmap(Math.max(d.getIntrinsicWidth(), 1), Math.max(d.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return out;
    }

    /** One started load; a newer load or clear() on the same target cancels it. */
    static final class Load {
        volatile boolean cancelled;
    }
}
