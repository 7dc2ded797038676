/*
 * Back-key handler for the main SSL warning dialog. A back event while dialogShown is false
 * cancels the dialog, cancels the pending SSL load and finishes the host, which must therefore be
 * an Activity. While the flag is set, the event only clears it, which absorbs the back press that
 * returned from the detail dialog.
 */
package ads.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

public class SslKeyListener implements DialogInterface.OnKeyListener {
    public final SslCertificateHelper state;
    public final SslErrorHandler sslHandler;
    public final Context context;

    public SslKeyListener(SslCertificateHelper state, SslErrorHandler sslHandler, Context context) {
        this.state = state;
        this.sslHandler = sslHandler;
        this.context = context;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!state.dialogShown) {
                dialog.cancel();
                sslHandler.cancel();
                ((Activity) context).finish();
            } else {
                state.dialogShown = false;
            }
        }
        // Every key is consumed, so the dialog's own back handling never runs.
        return true;
    }
}
