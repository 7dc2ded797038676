/*
 * Serializable contract for a purchasable item: its type, title and an amount in cents.
 */
package com.lanvarix.tinter.model.pay;

import java.io.Serializable;

public interface Payment extends Serializable {

    String getType();

    String getTitle();

    /**
     * @return cent
     */
    int getAmount();
}
