/*
 * Handles the dialog button that finishes the dialog and reports a "021" stats event. In
 * force-update mode it sends result -4 and value "0" with the force order number, app id and
 * product id. Otherwise it sends -3 and value "1" with sku, price and source. The result is
 * reported before the stats, and the dialog is dismissed last.
 */
package app.pay.dispatch;

import android.view.View;

import app.pay.dispatch.dialog.PayDialog;
import app.pay.dispatch.stats.StatsReporter;

import java.util.HashMap;
import java.util.Map;

public class PayTypeClickListener implements android.view.View.OnClickListener {
    public final PayDialogHost host;
    public final PayDialog dialog;

    public PayTypeClickListener(PayDialogHost host, PayDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        PayDialogHost dialogHost = host;
        int resultCode;
        if (PayDialogHost.isForceUpdate(dialogHost)) {
            resultCode = -4;
        } else {
            resultCode = -3;
        }

        PayDialogHost.finishDialog(dialogHost, false, resultCode);
        Map stats;
        if (PayDialogHost.isForceUpdate(host)) {
            stats = new HashMap();
            stats.put("key", "021");
            stats.put("value", "0");
            StatsReporter.report(stats, PayDialogHost.getForceOrderNo(host), PayDialogHost.getForceAppId(host), PayDialogHost.getProductId(host), null);
        } else {
            stats = new HashMap();
            stats.put("key", "021");
            stats.put("value", "1");
            StatsReporter.report(stats, PayDialogHost.getSku(host), PayDialogHost.getPrice(host), PayDialogHost.getSource(host), null);
        }

        dialog.dismiss();
    }
}
