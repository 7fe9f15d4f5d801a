/*
 * Classifies a string as Base64 text, an existing file path or neither, testing Base64 first.
 */
package com.branelin.base.utils;

import android.util.Base64;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 字符串文件路径或base64检测
 */
public class StringTypeChecker {

    // Base64编码的正则表达式
    private static final Pattern BASE64_PATTERN = Pattern.compile("^[A-Za-z0-9+/]+={0,2}$");

    /**
     * 判断字符串是否是Base64编码
     *
     * @param value 要进行判断的字符串
     * @return 如果是Base64编码则返回true，否则返回false
     */
    public static boolean isBase64(String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }

        if (!BASE64_PATTERN.matcher(value).matches()) {
            return false;
        }

        try {
            byte[] decodedBytes = Base64.decode(value, Base64.DEFAULT);
            // decode either returns an array or throws, so the real test is the catch below.
            return decodedBytes != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * 判断字符串是否是文件路径
     *
     * @param value 要进行判断的字符串
     * @return 如果是文件路径则返回true，否则返回false
     */
    public static boolean isFilePath(String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }

        // Any existing file or directory counts; a relative value resolves against the process
        // working directory.
        File file = new File(value);
        return file.exists();
    }

    /**
     * 判断字符串类型
     *
     * @param value 要进行判断的字符串
     * @return 字符串类型（Base64、FilePath、Unknown）
     */
    public static String checkStringType(String value) {
        // Base64 is tested first, so a dot-free path made only of Base64 characters, such as
        // /data/local/tmp, can report Base64 even though it exists.
        if (isBase64(value)) {
            return "Base64";
        } else if (isFilePath(value)) {
            return "FilePath";
        } else {
            return "Unknown";
        }
    }
}
