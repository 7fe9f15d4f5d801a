/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as a string, or null
 * when a step fails. The get and post overloads all funnel into request, which turns the parameter
 * map into a URL-encoded query with buildQuery, adding a signature from sign when autoSign is set.
 * GET appends that query to the URL, while POST writes it as the body. postBytes instead sends a
 * raw byte array with headers taken from ConfigManager, NetworkUtil and AppInfo. isReachable
 * probes an address with GET requests and follows redirects by hand; all calls share the same
 * timeouts and static string constants.
 */
package com.xiaomi.onetrack.network;

import android.text.TextUtils;

import com.xiaomi.onetrack.d.DeviceIdEncoder;
import com.xiaomi.onetrack.d.ConfigManager;
import com.xiaomi.onetrack.data.AppInfo;
import com.xiaomi.onetrack.util.StreamUtils;
import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class HttpHelper {
    private static String LOG_TAG = s.d(new byte[] {}, "");

    private static final String METHOD_GET = s.d(new byte[] {}, "");
    private static final String METHOD_POST = s.d(new byte[] {}, "");

    private static final String PARAM_SEPARATOR = s.d(new byte[] {}, "");
    private static final String KV_SEPARATOR = s.d(new byte[] {}, "");
    private static final String ENCODING = s.d(new byte[] {}, "");

    private static final String SIGN_SALT = s.d(new byte[] {}, "");

    private HttpHelper() {
    }

    /**
     * No params means request gets a null query, so the URL is used unchanged and nothing is
     * signed.
     */
    public static String get(String url) {
        return get(url, null, false);
    }

    /**
     * Signing is on by default whenever a parameter map is passed.
     */
    public static String get(String url, Map<String, String> params) {
        return get(url, params, true);
    }

    public static String get(String url, Map<String, String> params, boolean autoSign) {
        return request(METHOD_GET, url, params, autoSign);
    }

    /**
     * With null params the query is null, so request sets no method and writes no body; the
     * connection keeps its default method.
     */
    public static String post(String url, Map<String, String> params) {
        return post(url, params, true);
    }

    public static String post(String url, Map<String, String> params, boolean autoSign) {
        return request(METHOD_POST, url, params, autoSign);
    }

    public static String postBytes(String url, byte[] data) {
        Logger.d(LOG_TAG, s.d(new byte[] {}, "") + url + s.d(new byte[] {}, "") + data.length);
        HttpURLConnection conn = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod(METHOD_POST);
            conn.setRequestProperty(s.d(new byte[] {}, ""), s.d(new byte[] {}, ""));

            // Element 1 of the access-key array from ConfigManager becomes the HEADER_SESSION
            // value.
            String session = ConfigManager.getInstance().getAccessKeys()[1];
            conn.setRequestProperty(HEADER_SESSION, session);

            long timestamp = System.currentTimeMillis();
            conn.setRequestProperty(HEADER_TIMESTAMP, Long.toString(timestamp));
            // The HEADER_DEVICE value is the current network type from NetworkUtil, not details of
            // the device itself.
            String deviceInfo = NetworkUtil.getNetType(AppInfo.getContext()).toString();
            conn.setRequestProperty(HEADER_DEVICE, deviceInfo);
            String appInfo = AppInfo.getAppId();
            conn.setRequestProperty(HEADER_APP, appInfo);
            conn.setRequestProperty(HEADER_EXTRA, s.d(new byte[] {}, ""));

            Logger.d(LOG_TAG, s.d(new byte[] {}, ""));

            outputStream = conn.getOutputStream();
            outputStream.write(data, 0, data.length);
            outputStream.flush();

            // The response code is read before the body so it can be logged; for error statuses
            // getInputStream throws IOException, which lands in the catch and yields null.
            int responseCode = conn.getResponseCode();
            inputStream = conn.getInputStream();
            byte[] resBytes = StreamUtils.toByteArray(inputStream);
            Logger.d(LOG_TAG, String.format(s.d(new byte[] {}, ""), url, responseCode));
            String resStr = new String(resBytes, ENCODING);
            return resStr;
        } catch (IOException e) {
            Logger.e(LOG_TAG, String.format(s.d(new byte[] {}, ""), url, e.getMessage()));
        } finally {
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.disconnect(conn);
        }
        return null;
    }

    /**
     * 一般请求函数，包括GET/POST，根据输入的method进行请求
     *
     * @param autoSign 是否自动签名
     */
    private static String request(String method, String url, Map<String, String> params, boolean autoSign) {
        HttpURLConnection conn = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // A null map gives no query at all, while an empty map gives an empty string, or just
            // the signature pair when autoSign is true.
            String query = params == null ? null : buildQuery(params, autoSign);

            String requestUrl = url;
            // Only GET carries the query in the URL; a POST keeps the original url and sends the
            // query as the body further down.
            if (METHOD_GET.equals(method) && query != null) {
                requestUrl = url + s.d(new byte[] {12, 17}, "") + query;
            }

            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);

            // A POST with a null query matches neither branch, so it goes out with no body and the
            // default method.
            if (METHOD_GET.equals(method)) {
                conn.setRequestMethod(METHOD_GET);
            } else if (METHOD_POST.equals(method) && query != null) {
                conn.setRequestMethod(METHOD_POST);

                conn.setRequestProperty(s.d(new byte[] {32, 86, 91, 66, 84, 94, 64, 24, 97, 28, 21, 80}, ""),
                        s.d(new byte[] {82, 18, 21, 91, 12, 87, 85, 65, 92, 10, 11, 26, 75, 79, 18, 64, 18, 25,
                                82, 90, 71, 8, 72, 64, 65, 14, 0, 89, 6, 91, 80, 80, 81}, ""));

                // setDoOutput must come before getOutputStream, or the connection refuses to open
                // an output stream.
                conn.setDoOutput(true);
                byte[] body = query.getBytes(ENCODING);
                outputStream = conn.getOutputStream();
                outputStream.write(body, 0, body.length);
                outputStream.flush();
            }

            int responseCode = conn.getResponseCode();
            inputStream = conn.getInputStream();
            byte[] resBytes = StreamUtils.toByteArray(inputStream);
            // The original url is logged rather than requestUrl, so GET parameters and the
            // signature stay out of this log line.
            Logger.d(LOG_TAG, String.format(s.d(new byte[] {}, ""), url, responseCode));
            String resStr = new String(resBytes, ENCODING);
            return resStr;
        } catch (Exception e) {
            Logger.e(LOG_TAG,
                    s.d(new byte[] {41, 66, 16, 66, 48, 64, 93, 89, 70, 69, 53, 122, 50, 98, 68, -42, -35, -66,
                            -48, -119, -107, -128, -39, -73, -124, -114, -36}, ""),
                    e);
        } finally {
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.disconnect(conn);
        }
        return null;
    }

    /**
     * 请求参数签名的函数
     */
    public static String sign(Map<String, String> params) {
        // Builds key+value pairs with no separators, in sorted key order, then the salt. For
        // example, {b=2, a=1} gives "a1b2" followed by SIGN_SALT before encoding. A null value
        // appends the text "null", and a null map signs the salt alone.
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            ArrayList<String> sortedParams = new ArrayList<>(params.keySet());
            // Sorting makes the signature independent of the map's iteration order, even though
            // buildQuery emits pairs in that iteration order.
            Collections.sort(sortedParams);
            for (String key : sortedParams) {
                // Empty keys are skipped here just as in buildQuery, so both sides see the same
                // set of pairs.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                sb.append(key);
                sb.append(params.get(key));
            }
        }
        sb.append(SIGN_SALT);
        return  DeviceIdEncoder.encode(sb.toString());
    }

    /**
     * 构造query字符串，需要签名时在最后追加签名字段
     *
     * @param autoSign 是否自动签名
     */
    private static String buildQuery(Map<String, String> params, boolean autoSign) {
        // Pairs appear in the map's own iteration order, and both keys and values are URL-encoded
        // with ENCODING.
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                // The separator goes only between pairs, never before the first one.
                if (sb.length() > 0) {
                    sb.append(PARAM_SEPARATOR);
                }
                sb.append(URLEncoder.encode(entry.getKey(), ENCODING));
                sb.append(KV_SEPARATOR);
                sb.append(URLEncoder.encode(entry.getValue() == null ?
                        s.d(new byte[] {}, "") : entry.getValue(), ENCODING));
            }

            // The signature is computed over the raw, unencoded map, then appended as one last
            // encoded pair.
            if (autoSign) {
                String sign = sign(params);

                if (sb.length() > 0) {
                    sb.append(PARAM_SEPARATOR);
                }
                sb.append(URLEncoder.encode(s.d(new byte[] {}, ""), ENCODING));
                sb.append(KV_SEPARATOR);
                sb.append(URLEncoder.encode(sign, ENCODING));
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e(LOG_TAG, s.d(new byte[] {}, ""));
        }
        return sb.toString();
    }

    /**
     * The timeouts are in milliseconds: 10 000 to connect and 15 000 to read.
     */
    public static final int CONNECT_TIMEOUT = 10 * 1000;
    public static final int READ_TIMEOUT = 15 * 1000;
    /**
     * Caps how many redirect hops isReachable follows before giving up and reporting reachable.
     */
    private static final int MAX_REDIRECTS = 3;

    public static boolean isReachable(String address) {
        // An empty or null address counts as reachable without any network call.
        if (TextUtils.isEmpty(address)) {
            Logger.d(LOG_TAG, s.d(new byte[]{}, ""));
            return true;
        }
        HttpURLConnection conn = null;
        String url = address;
        try {
            int redirects = 0;
            int responseCode = 0;
            while (redirects < MAX_REDIRECTS) {
                // On the first pass responseCode is 0, so no redirect handling runs. After a 3xx,
                // the next URL is read from a header of the previous connection. Trace: A→301,
                // B→302, C→302 leads to requests for B, C and D with redirects reaching 3.
                if (responseCode / 100 == 3) {
                    redirects++;
                    url = conn.getHeaderField(s.d(new byte[]{}, ""));
                    Logger.d(LOG_TAG, s.d(new byte[]{}, "") + url);
                }
                // Redirects are turned off so each 3xx comes back here and is counted against
                // MAX_REDIRECTS.
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod(METHOD_GET);
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                responseCode = conn.getResponseCode();
                Logger.d(LOG_TAG, s.d(new byte[]{}, "") + url + s.d(new byte[]{}, "") + responseCode);

                // 5xx means unreachable and 3xx loops again; any other code, 4xx included, counts
                // as reachable.
                if ((responseCode / 100 == 5) || (responseCode / 100 == 3)) {
                    if (responseCode / 100 == 3) {
                        continue;
                    }
                    return false;
                } else {
                    return true;
                }
            }
            // 最多跟随3次重定向
            Logger.d(LOG_TAG, s.d(new byte[]{}, ""));
            return true;
        } catch (ProtocolException e) {
            // A ProtocolException whose message lacks the checked text skips this return and falls
            // through to return false.
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains(s.d(new byte[]{}, ""))) {
                Logger.d(LOG_TAG, s.d(new byte[]{}, ""));
                return true;
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, s.d(new byte[]{}, "") + e.getMessage());
            return false;
        } finally {
            try {
                StreamUtils.disconnect(conn);
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * These values are used as request header names in postBytes.
     */
    public static final String HEADER_SESSION = s.d(new byte[] {}, "");
    public static final String HEADER_TIMESTAMP = s.d(new byte[] {}, "");
    public static final String HEADER_DEVICE = s.d(new byte[] {}, "");
    public static final String HEADER_APP = s.d(new byte[] {}, "");
    public static final String HEADER_EXTRA = s.d(new byte[] {}, "");

}
