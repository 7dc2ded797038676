/*
 * A Gson type token: its superclass signature keeps Data<Share>, so a parser can recover both type
 * arguments at runtime.
 */
package app.dialog;

import com.google.gson.reflect.TypeToken;

import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.socials.Share;

/**
 * The parsed response is the http model Data wrapping a Share, not the socials Data.
 */
public class UnlockShareDataResponse extends TypeToken<Data<Share>> {
    public UnlockShareDataResponse(UnlockDialog dialog) {
    }
}
