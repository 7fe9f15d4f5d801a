// Stand-in for EasyHttp (com.hjq.http): a GET (fields as query) or POST (fields as JSON) call through OkHttp, answer parsed by Gson.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.ResponseClass;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpRequest {
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final LifecycleOwner owner;
    private final String method;
    private IRequestApi api;
    private Object fields;
    private String server;

    public HttpRequest(LifecycleOwner owner, String method) {
        this.owner = owner;
        this.method = method;
    }

    public HttpRequest api(IRequestApi api) {
        this.api = api;
        this.fields = api;
        return this;
    }

    public HttpRequest api(String path) {
        this.api = () -> path;
        this.fields = null;
        return this;
    }

    public HttpRequest server(String server) {
        this.server = server;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> void request(OnHttpListener<T> listener) {
        Type type = typeArgument(listener, OnHttpListener.class);
        onMain(() -> listener.onHttpStart(api));
        Request request;
        try {
            request = build();
        } catch (RuntimeException e) {
            deliver(listener, null, e);
            return;
        }
        EasyConfig.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (response) {
                    deliver(listener, parse(response, type), null);
                } catch (Exception e) {
                    deliver(listener, null, e);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T execute(ResponseClass<T> responseClass) throws Exception {
        Type type = typeArgument(responseClass, ResponseClass.class);
        Response response = EasyConfig.getInstance().getClient().newCall(build()).execute();
        if (type == ResponseBody.class && response.isSuccessful()) return (T) response.body();
        try (response) {
            return (T) parse(response, type);
        }
    }

    private Request build() {
        String base = server != null ? server : EasyConfig.getInstance().getServer();
        String path = api.getApi();
        HttpUrl url = HttpUrl.get(path.startsWith("http://") || path.startsWith("https://") ? path : base + path);
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> h : EasyConfig.getInstance().getHeaders().entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        if (method.equals("POST")) {
            // POST fields are always sent as a JSON body in this stub, whereas EasyHttp sends them
            // as a form by default unless a JSON body type is chosen.
            String json = fields != null ? GSON.toJson(fields) : "{}";
            return builder.url(url).post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8"))).build();
        }
        HttpUrl.Builder query = url.newBuilder();
        if (fields != null) {
            for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(fields).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                query.addQueryParameter(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return builder.url(query.build()).get().build();
    }

    private static Object parse(Response response, Type type) throws IOException {
        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
        String body = response.body().string();
        if (type == String.class) return body;
        Object result = GSON.fromJson(body, type);
        if (result == null) throw new JsonParseException("empty response body");
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(OnHttpListener listener, Object result, Throwable error) {
        onMain(() -> {
            // The call is not cancelled when the owner is destroyed; only its callbacks are
            // dropped, whereas EasyHttp cancels requests bound to a lifecycle owner when that
            // owner is destroyed.
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
            if (error == null) listener.onHttpSuccess(result);
            else listener.onHttpFail(error);
            listener.onHttpEnd(api);
        });
    }

    static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }

    /** The first type argument given to base somewhere above the object's class; Object when none is fixed. */
    private static Type typeArgument(Object o, Class<?> base) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            List<Type> supers = new ArrayList<>(Arrays.asList(c.getGenericInterfaces()));
            supers.add(c.getGenericSuperclass());
            for (Type t : supers) {
                if (t instanceof ParameterizedType p && base.isAssignableFrom((Class<?>) p.getRawType())
                        && !(p.getActualTypeArguments()[0] instanceof TypeVariable)) {
                    return p.getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }
}
