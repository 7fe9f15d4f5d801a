// Stand-in for Alipay AuthTask: sign-in grants an auth_code derived from the signed request.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Any non-empty request succeeds at once, unlike Alipay, which asks the user to authorize; equal
 * requests give equal auth_codes.
 */
public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("memo", "");
        if (TextUtils.isEmpty(authInfo)) {
            answer.put("resultStatus", "4000");
            answer.put("result", "");
            return answer;
        }
        Uri request = Uri.parse("?" + authInfo);
        String authCode = UUID.nameUUIDFromBytes(authInfo.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        answer.put("resultStatus", "9000");
        answer.put("result", "success=true&result_code=200&app_id=" + request.getQueryParameter("app_id")
                + "&auth_code=" + authCode + "&scope=" + request.getQueryParameter("scope")
                + "&target_id=" + request.getQueryParameter("target_id"));
        return answer;
    }
}
