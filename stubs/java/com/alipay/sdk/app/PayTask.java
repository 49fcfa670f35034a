/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, not served by any package
 * registry). A billing stand-in: payV2 always answers unpaid (resultStatus "6001", the user left
 * without paying) and never reports a payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String UNPAID = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Same shape as Alipay's answer: resultStatus, result, memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Returns at once, showing no Alipay screen, unlike the blocking real payV2.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", UNPAID);
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
