/*
 * Payment request fields for one channel: order and request ids, product text, merchant name and
 * an int price in the currency's smallest unit.
 */
package com.lanvarix.tinter.model.pay;

public class HuaweiOrder {
    /**
     * 订单号（商户系统生成的订单号）
     */
    public String orderId;

    /**
     * 支付金额，为指定币种的最小货币单位金额
     */
    public int price;

    /**
     * 订单的商品描述
     */
    public String body;

    /**
     * 应用名称
     */
    public String merchantName;

    public String url;

    /**
     * 商品名称
     */
    public String productName;

    /**
     * 商品交易流水号
     */
    public String requestId;
}
