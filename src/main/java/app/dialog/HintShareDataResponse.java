/*
 * Subclassing TypeToken keeps Data<Share> in the class signature, so Gson can read the generic
 * argument at runtime.
 */
package app.dialog;

import com.google.gson.reflect.TypeToken;

import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.socials.Share;

/**
 * The HintDialog argument is neither stored nor used.
 */
public class HintShareDataResponse extends TypeToken<Data<Share>> {

    public HintShareDataResponse(HintDialog hintDialog) {

    }
}
