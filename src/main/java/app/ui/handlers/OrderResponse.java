/*
 * Gson TypeToken that keeps Data<Order> as a full generic type; the activity argument is unused.
 */
package app.ui.handlers;

import com.google.gson.reflect.TypeToken;

import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.pay.Order;
import com.lanvarix.tinter.ui.activity.CashierActivity;

/**
 * Gson type token for Data<Order>. The activity argument is unused.
 */
public class OrderResponse extends TypeToken<Data<Order>> {

    public OrderResponse(CashierActivity activity) {
    }
}
