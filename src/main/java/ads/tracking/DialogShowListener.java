/*
 * Positive-button handler of the certificate detail dialog: after the button closes that dialog,
 * it reopens the parent's main dialog, and unlike the back-key path it leaves dialogShown
 * unchanged.
 */
package ads.tracking;

import android.content.DialogInterface;

public class DialogShowListener implements DialogInterface.OnClickListener {

    public final SslErrorDialogListener owner;

    public DialogShowListener(SslErrorDialogListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.parent.dialog.show();
    }
}
