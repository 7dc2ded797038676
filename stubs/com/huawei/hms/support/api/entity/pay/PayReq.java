// Stand-in for the Huawei HMS pay request (com.huawei.hms.support.api.entity.pay, Huawei's own
// repository only): the order fields HuaweiHelper.createPayRequest fills in.
package com.huawei.hms.support.api.entity.pay;

public class PayReq {

    public String requestId;
    public String productName;
    public String productDesc;
    public String merchantName;
    public String amount;
    public String url;
    public String orderId;
}
