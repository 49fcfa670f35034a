/*
 * Copies the two keys out of the result map once, when built; a missing key leaves its field null,
 * and later changes to the map are not seen.
 */
package com.taldedor.sdk.activity;

import java.util.Map;

/**
 * The result map Alipay's payV2 returns: resultStatus ("9000" paid) and result.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
