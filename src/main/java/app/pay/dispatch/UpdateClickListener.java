/*
 * Handles the update button. If the installed plugin's version code is strictly above the host's
 * required version, the dialog finishes with true and -6. Otherwise the host starts an update in
 * its update mode. In both cases a "021" event with value "2" is reported and the dialog is
 * dismissed.
 */
package app.pay.dispatch;

import android.view.View;

import app.data.BitmapUtils;
import app.pay.dispatch.dialog.PayDialog;
import app.pay.dispatch.stats.StatsReporter;

import java.util.HashMap;

public class UpdateClickListener implements android.view.View.OnClickListener {
    public final PayDialogHost host;
    public final PayDialog dialog;

    public UpdateClickListener(PayDialogHost host, PayDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        int versionCode = BitmapUtils.getVersionCode(PayDialogHost.getAppContext(host), "com.vivo.sdkplugin");
        // The comparison is strict: with a required version of 1800, an installed 1800 still
        // starts an update, and only 1801 or higher finishes.
        if (versionCode > PayDialogHost.getRequiredVersion(host)) {
            PayDialogHost.finishDialog(host, true, -6);
        } else {
            PayDialogHost.startUpdate(host, PayDialogHost.getUpdateMode(host));
        }

        HashMap stats = new HashMap();
        stats.put("key", "021");
        stats.put("value", "2");
        StatsReporter.report(stats, PayDialogHost.getAppId(host), PayDialogHost.getOrderNo(host), PayDialogHost.getAmount(host), null);
        dialog.dismiss();
    }
}
