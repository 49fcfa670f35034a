/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, not served by any package
 * registry). A billing stand-in: payV2 answers unpaid (resultStatus "6001", the user left without
 * paying) and never reports a payment. Only a test's own call to the package-private hook
 * setNextResultStatus may change the next answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String UNPAID = "6001";

    private static String sNextResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * Same shape as Alipay's answer: resultStatus, result, memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = sNextResultStatus == null ? UNPAID : sNextResultStatus;
            sNextResultStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", UNPAID.equals(status) ? "用户中途取消" : "");
        return result;
    }

    /** Test hook: the next payV2 answers this status once, then it is unpaid again. */
    static synchronized void setNextResultStatus(String resultStatus) {
        sNextResultStatus = resultStatus;
    }
}
