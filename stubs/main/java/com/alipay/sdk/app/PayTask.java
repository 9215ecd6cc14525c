/*
 * Stand-in for the Alipay Android SDK's PayTask (not the real library): billing is not rebuilt.
 * Every payment ends unpaid, answered as cancelled by the user, so no payment check can pass.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Result status Alipay reports when the user cancels the payment. */
    private static final String STATUS_USER_CANCEL = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Answers the order unpaid: resultStatus "6001" (cancelled), an empty result and a memo.
     * The order string is not sent anywhere.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_USER_CANCEL);
        result.put("result", "");
        result.put("memo", "payment is not available");
        return result;
    }
}
