/*
 * Purchasable item that implements Payment so CashierActivity can show and charge it. getTitle
 * returns showText rather than title, and getAmount returns payMoney, which the cashier divides by
 * 100 for display.
 */
package com.lanvarix.tinter.model.store;

import com.lanvarix.tinter.model.pay.Payment;

public class PropItem implements Payment {
    public static final long serialVersionUID = -7875435589741100703L;

    public String icon;
    public int     times;
    public int     payMoney;
    public int     flag;
    public String title;
    public String type;
    public String showText;

    @Override
    public String getTitle() {
        return showText;
    }

    @Override
    public int getAmount() {
        return payMoney;
    }

    @Override
    public String getType() {
        return type;
    }
}
