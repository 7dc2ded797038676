/*
 * Back-key handler for the certificate detail dialog. The first back event closes the detail
 * dialog, reopens the parent's main dialog and sets its dialogShown flag, which SslKeyListener
 * reads so that this press does not also abort the page.
 */
package ads.tracking;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final SslErrorDialogListener owner;

    public DialogKeyListener(SslErrorDialogListener owner) {
        this.owner = owner;
    }
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog.cancel();
            owner.parent.dialog.show();
            owner.parent.dialogShown = true;
        }
        return true;
    }
}
