/*
 * Subclassing keeps Data<AlipayOrder> readable at runtime, so Gson can build the nested generic
 * reply.
 */
package app.ui.handlers;

import com.google.gson.reflect.TypeToken;

import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.pay.AlipayOrder;
import com.lanvarix.tinter.ui.activity.CashierActivity;

/**
 * Gson type token for Data<AlipayOrder>. The activity argument is unused.
 */
public class AlipayOrderResponse extends TypeToken<Data<AlipayOrder>> {

    public AlipayOrderResponse(CashierActivity activity) {
    }
}
