package app.dialog;

import c.h.b.c.a_2;

import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.socials.Share;

/**
 * The HintDialog argument is neither stored nor used.
 */
public class ShareDataObserver extends a_2<Data<Share>> {

    public ShareDataObserver(HintDialog hintDialog) {

    }
}
