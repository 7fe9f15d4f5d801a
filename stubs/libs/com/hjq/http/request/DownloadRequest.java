// Stand-in for EasyHttp (com.hjq.http): streams a URL into a file through OkHttp, reporting percent progress.
package com.hjq.http.request;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import com.hjq.http.EasyConfig;
import com.hjq.http.listener.OnDownloadListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadRequest {
    private final LifecycleOwner owner;
    private File file;
    private String url;
    private OnDownloadListener listener;

    public DownloadRequest(LifecycleOwner owner) {
        this.owner = owner;
    }

    public DownloadRequest file(File file) {
        this.file = file;
        return this;
    }

    public DownloadRequest url(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        HttpRequest.onMain(() -> listener.onDownloadStart(file));
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            fail(new IOException(e));
            return;
        }
        EasyConfig.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (response) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
                    save(response.body());
                    post(() -> listener.onDownloadSuccess(file));
                } catch (IOException e) {
                    fail(e);
                }
            }
        });
    }

    private void save(ResponseBody body) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        long total = body.contentLength();
        long done = 0;
        int last = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : -1;
                if (percent >= 0 && percent != last) {
                    last = percent;
                    post(() -> listener.onDownloadProgressChange(file, percent));
                }
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
    }

    private void fail(IOException e) {
        post(() -> listener.onDownloadFail(file, e));
    }

    /**
     * A destroyed owner only drops the callbacks here, and the download keeps running, whereas
     * EasyHttp cancels requests bound to an owner when that owner is destroyed.
     */
    private void post(Runnable r) {
        HttpRequest.onMain(() -> {
            if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) r.run();
        });
    }
}
