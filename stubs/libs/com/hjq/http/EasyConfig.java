// Stand-in for EasyHttp (com.hjq.http): the shared client, server and headers of every request.
package com.hjq.http;

import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.OkHttpClient;

public final class EasyConfig {
    private static EasyConfig instance;
    private final OkHttpClient client;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String server = "";

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static synchronized EasyConfig with(OkHttpClient client) {
        instance = new EasyConfig(client);
        return instance;
    }

    /**
     * Without an earlier with call, this stub builds a config on a new OkHttpClient, whereas
     * EasyHttp throws because no configuration was set up.
     */
    public static synchronized EasyConfig getInstance() {
        return instance != null ? instance : with(new OkHttpClient());
    }

    public EasyConfig setServer(String server) {
        this.server = server;
        return this;
    }

    public String getServer() {
        return server;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public EasyConfig addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }
}
