/*
 * Checks URL syntax with a regex and with java.net.URL parsing, takes the last path segment as a
 * file name, and appends one query parameter by joining strings.
 */
package com.branelin.base.utils;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
    // 正则表达式匹配URL
    private static final String URL_PATTERN =
            "^(https?|ftp)://[a-zA-Z0-9.-]+(?:\\.[a-zA-Z]{2,})+(?::\\d+)?(?:/[\\w./?&%=#-]*)?$";

    /**
     * 使用正则表达式快速检测URL格式
     */
    public static boolean isValidUrl(String url) {
        Pattern pattern = Pattern.compile(URL_PATTERN);
        Matcher matcher = pattern.matcher(url);

        // The regex and the URL constructor must both accept the string. A host with no dotted
        // letter suffix, such as localhost, already fails the regex.
        if (matcher.matches()) {
            try {
                new URL(url);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 从URL中获取文件名
     */
    public static String getFileNameFromURL(String urlString) {
        try {
            URL url = new URL(urlString);
            String path = url.getPath();
            // A path such as /docs/a.pdf gives a.pdf. A path ending in a slash gives an empty
            // string, and malformed input returns null.
            return path.substring(path.lastIndexOf('/') + 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 向URL添加参数
     */
    public static String addUrlParameter(String url, String key, String value) {
        try {
            // The key and value are appended exactly as given. A url that already holds '?' gets
            // '&key=value', otherwise it gets '?key=value'.
            if (url.contains("?")) {
                return url + "&" + key + "=" + value;
            } else {
                return url + "?" + key + "=" + value;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }
}
