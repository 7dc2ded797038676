/*
 * Payment order data: an opaque payment info string and the system order id.
 */
package com.lanvarix.tinter.model.pay;

public class AlipayOrder {

    /**
     * 支付宝支付信息
     */
    public String data;

    /**
     * 系统订单号
     */
    public String orderId;
}
