/*
 * Subclassing TypeToken keeps the generic argument in the class signature, where Gson reads it
 * through getType().
 */
package app.data;

import com.google.gson.reflect.TypeToken;
import com.lanvarix.tinter.model.http.Data;

/**
 * Captures Data<Integer> at runtime so Gson can parse the tips count response.
 */
public class TipsCountResponse extends TypeToken<Data<Integer>> {

    public TipsCountResponse() {
    }
}
