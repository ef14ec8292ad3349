/*
 * Stand-in for the Alipay billing SDK (com.alipay.sdk.app.PayTask). No payment service can be had
 * here: every payment answers unpaid, as if the user cancelled it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Alipay's status for a payment that the user cancelled. */
    static final String STATUS_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * @return the result fields resultStatus, result and memo: always cancelled here
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("result", "");
        result.put("memo", "cancelled");
        return result;
    }
}
