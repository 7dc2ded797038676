/*
 * Subclassing TypeToken keeps the full generic type, Data wrapping the order model, at runtime, so
 * Gson can parse it even though generic arguments are erased.
 */
package app.ui.handlers;

import com.google.gson.reflect.TypeToken;

import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.pay.WeChatOrder;
import com.lanvarix.tinter.ui.activity.CashierActivity;

/**
 * Gson type token for Data<WeChatOrder>. The activity argument is unused.
 */
public class WeChatOrderResponse extends TypeToken<Data<WeChatOrder>> {

    public WeChatOrderResponse(CashierActivity activity) {
    }
}
