/*
 * Payment order parameters for one channel, all Strings; the JSON key "package" is a Java keyword,
 * so SerializedName maps it to _package.
 */
package com.lanvarix.tinter.model.pay;

import com.google.gson.annotations.SerializedName;

public class WeChatOrder {

    /**
     * 应用ID
     */
    public String appid;

    /**
     * 商户号
     */
    public String partnerid;

    /**
     * 预付款ID
     */
    public String prepayid;

    /**
     * 编码方式
     */
    @SerializedName("package")
    public String _package;

    /**
     * 随机字符串
     */
    public String noncestr;

    /**
     * 时间戳
     */
    public String timestamp;

    /**
     * 签名
     */
    public String sign;
    public String mweb_url;
    public String extData;

    /**
     * 系统订单号
     */
    public String orderId;
}
