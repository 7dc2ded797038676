/*
 * fromLooper chains through ofLooper, which sets looper and returns the same Order; payTime starts
 * at zero.
 */
package com.lanvarix.tinter.model.pay;

public class Order {

    public long looper;
    public long payTime;

    public static Order fromLooper(long looper) {
        return new Order().ofLooper(looper);
    }

    public Order ofLooper(long looper) {
        this.looper = looper;
        return this;
    }
}
