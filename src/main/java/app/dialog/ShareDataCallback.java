package app.dialog;

import c.h.b.c.a_2;

import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.socials.Share;

/**
 * The parsed response is the http model Data wrapping a Share, not the socials Data.
 */
public class ShareDataCallback extends a_2<Data<Share>> {
    public ShareDataCallback(UnlockDialog dialog) {
    }
}
