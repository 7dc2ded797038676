/*
 * Subclassing TypeToken keeps the full generic type, Data wrapping the order model, at runtime, so
 * Gson can parse it even though generic arguments are erased.
 */
package app.ui.handlers;

import com.google.gson.reflect.TypeToken;

import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.pay.VivoOrder;
import com.lanvarix.tinter.ui.activity.CashierActivity;

/**
 * Gson type token for Data<VivoOrder>. The activity argument is unused.
 */
public class VivoOrderResponse extends TypeToken<Data<VivoOrder>> {

    public VivoOrderResponse(CashierActivity activity) {
    }
}
