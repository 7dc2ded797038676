// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android), a billing service that
// can't be reached here. payV2 answers the way Alipay answers a payment that was not made:
// resultStatus "4000" (order payment failed), unless a test has set the status of the next answer
// with answerNext (e.g. "9000" paid, "6001" cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String STATUS_NOT_PAID = "4000";

    private static volatile String nextStatus;

    public PayTask(Activity activity) {
    }

    /**
     * Test-only: the resultStatus of the next payV2 answer (used once).
     */
    public static void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    /**
     * Here orderInfo and showPayLoading are ignored and nothing is shown, whereas Alipay's real
     * payV2 sends the order to Alipay and blocks until the user finishes paying.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = nextStatus;
        nextStatus = null;
        if (status == null) {
            status = STATUS_NOT_PAID;
        }
        final Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "not paid");
        return result;
    }
}
