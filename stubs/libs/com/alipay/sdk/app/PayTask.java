// Stand-in for Alipay PayTask: no payment is made, the user cancels (6001); only a test may turn on paid answers.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set only by tests: payV2 then answers paid (9000) instead of cancelled. */
    public static volatile boolean paidInTests = false;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("memo", "");
        if (!paidInTests) {
            answer.put("resultStatus", "6001");
            answer.put("result", "");
            return answer;
        }
        Uri order = Uri.parse("?" + orderInfo);
        JSONObject response = new JSONObject();
        try {
            JSONObject biz = new JSONObject(String.valueOf(order.getQueryParameter("biz_content")));
            response.put("code", "10000").put("msg", "Success").put("app_id", order.getQueryParameter("app_id"))
                    .put("out_trade_no", biz.optString("out_trade_no")).put("total_amount", biz.optString("total_amount"));
            answer.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
            answer.put("resultStatus", "9000");
        } catch (JSONException e) {
            answer.put("resultStatus", "4000");
            answer.put("result", "");
        }
        return answer;
    }
}
