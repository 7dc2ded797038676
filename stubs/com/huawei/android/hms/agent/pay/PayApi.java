// Stand-in for the HMS Agent's PayApi (Huawei's source kit, not on any registry). HMS is not
// available here: every payment is answered as not paid (a failure code, never 0).
package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.entity.pay.PayReq;

public final class PayApi {

    public static final PayApi INST = new PayApi();

    /**
     * Result code of a payment that could not be made.
     */
    public static final int RESULT_UNAVAILABLE = -1;

    private PayApi() {
    }

    public void pay(PayReq request, PayHandler handler) {
        handler.onResult(RESULT_UNAVAILABLE, null);
    }
}
