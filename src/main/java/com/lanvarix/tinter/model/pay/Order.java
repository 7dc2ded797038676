package com.lanvarix.tinter.model.pay;

public class Order {

    public long looper;
    public long payTime;

    /**
     * Builds an order carrying only looper; payTime stays 0.
     */
    public static Order fromLooper(long id) {
        return new Order().ofLooper(id);
    }

    public Order ofLooper(long looper) {
        this.looper = looper;
        return this;
    }
}
