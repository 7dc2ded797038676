/*
 * Payment order fields for one channel that pair the channel's order id with the app's own order
 * number, a signature and a notify address; the amount is kept as a String, not a number.
 */
package com.lanvarix.tinter.model.pay;

public class VivoOrder {
    /**
     * appid：应用唯一标识
     */
    public String appId;

    /**
     * 商品名称
     */
    public String productName;

    /**
     * 商品描述
     */
    public String productDesc;

    /**
     * vivo订单号
     */
    public String orderId;

    /**
     * CP订单号
     */
    public String cpOrderNumber;

    /**
     * 订单金额，单位分
     */
    public String orderAmount;

    /**
     * 扩展信息
     */
    public String extuid;

    /**
     * vivo支付通知CP的地址
     */
    public String notifyUrl;

    /**
     * vivo签名
     */
    public String vivoSignature;
}
