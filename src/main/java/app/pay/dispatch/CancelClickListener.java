/*
 * Cancel button handler: it reports the non-success result -2 to the dialog host and then
 * dismisses the dialog, the same outcome as a failed store jump.
 */
package app.pay.dispatch;

import android.view.View;

import app.pay.dispatch.dialog.PayDialog;

public class CancelClickListener implements android.view.View.OnClickListener {
    public final PayDialogHost host;
    public final PayDialog dialog;

    public CancelClickListener(PayDialogHost host, PayDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        PayDialogHost.finishDialog(host, false, -2);
        dialog.dismiss();
    }
}
