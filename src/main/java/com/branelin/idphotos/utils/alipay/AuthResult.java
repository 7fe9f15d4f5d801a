/*
 * Reads resultStatus and memo directly from the map and pulls result_code and auth_code out of the
 * result string. Any field that is not found stays null. For example, a result of
 * "result_code=x&auth_code=y" gives a resultCode of "x" and an authCode of "y".
 */
package com.branelin.idphotos.utils.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The map AuthTask.authV2 returns: resultStatus, memo, and result, a "key=value&key=value" string that
 * carries result_code and auth_code.
 */
public class AuthResult {
    private final String resultStatus;
    private final String memo;
    private String resultCode;
    private String authCode;

    /**
     * removeBrackets strips the double quotes some SDK versions put around each value of result.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves all four fields null.
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        memo = rawResult == null ? null : rawResult.get("memo");
        String result = rawResult == null ? null : rawResult.get("result");
        // A null or empty result leaves resultCode and authCode null.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            // The split happens at the first '=', so a value may itself contain '='. For example,
            // "auth_code=a=b" gives the value "a=b".
            int separator = pair.indexOf('=');
            // A pair with no '=' or with an empty key, such as "=v", is skipped.
            if (separator <= 0) {
                continue;
            }
            String key = pair.substring(0, separator);
            String value = pair.substring(separator + 1);
            // The length check keeps a lone '"' as it is. "\"v\"" becomes "v" only when
            // removeBrackets is true.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // Any other key is ignored. If a key appears more than once, the last value wins.
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
