/*
 * Subclassing keeps Data<HuaweiOrder> readable at runtime, so Gson can build the nested generic
 * reply.
 */
package app.ui.handlers;

import com.google.gson.reflect.TypeToken;

import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.pay.HuaweiOrder;
import com.lanvarix.tinter.ui.activity.CashierActivity;

/**
 * Gson type token for Data<HuaweiOrder>. The activity argument is unused.
 */
public class HuaweiOrderResponse extends TypeToken<Data<HuaweiOrder>> {

    public HuaweiOrderResponse(CashierActivity activity) {
    }
}
