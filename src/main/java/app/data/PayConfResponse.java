/*
 * Subclassing TypeToken keeps Data<DataList<PropItem>> in the superclass signature, so Gson, given
 * getType(), can build the nested generic list and its items.
 */
package app.data;

import com.google.gson.reflect.TypeToken;
import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.http.DataList;
import com.lanvarix.tinter.model.store.PropItem;

/**
 * Captures the full generic type Data<DataList<PropItem>> for parsing the payment configuration.
 */
public class PayConfResponse extends TypeToken<Data<DataList<PropItem>>> {

    public PayConfResponse() {
    }
}
