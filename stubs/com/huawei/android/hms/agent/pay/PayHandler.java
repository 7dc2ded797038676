// Stand-in for the HMS Agent's pay result handler (Huawei's source kit, not on any registry).
package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.entity.pay.PayResultInfo;

public interface PayHandler {

    void onResult(int result, PayResultInfo response);
}
