// Stand-in for the Huawei HMS pay result (com.huawei.hms.support.api.entity.pay): the result
// fields, and the signature the server made over them.
package com.huawei.hms.support.api.entity.pay;

import java.util.TreeMap;

public class PayResultInfo {

    /**
     * Signed result fields, by name.
     */
    public final TreeMap<String, String> fields = new TreeMap<>();
    /**
     * Base64 SHA256withRSA signature over the fields.
     */
    public String sign;
}
