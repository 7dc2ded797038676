// Stand-in for the vivo union SDK's plugin-update dialog host (vendor-distributed): the state the
// SDK's dialog buttons (App store, Cancel, Pay type, Update) read. Nothing in the app shows that
// dialog.
package app.pay.dispatch;

import android.app.Activity;
import android.content.Context;

public class PayDialogHost {

    public Activity activity;
    public boolean forceUpdate;
    public int requiredVersion;
    public int updateMode;
    public String forceOrderNo, forceAppId, productId, sku, price, source, appId, orderNo, amount;

    public static Context getContext(PayDialogHost host) {
        return host.activity;
    }

    public static Context getAppContext(PayDialogHost host) {
        return host.activity.getApplicationContext();
    }

    public static void finishDialog(PayDialogHost host, boolean success, int code) {
        if (host.activity != null) {
            host.activity.finish();
        }
    }

    public static boolean isForceUpdate(PayDialogHost host) {
        return host.forceUpdate;
    }

    public static int getRequiredVersion(PayDialogHost host) {
        return host.requiredVersion;
    }

    public static int getUpdateMode(PayDialogHost host) {
        return host.updateMode;
    }

    public static void startUpdate(PayDialogHost host, int mode) {
    }

    public static String getForceOrderNo(PayDialogHost host) {
        return host.forceOrderNo;
    }

    public static String getForceAppId(PayDialogHost host) {
        return host.forceAppId;
    }

    public static String getProductId(PayDialogHost host) {
        return host.productId;
    }

    public static String getSku(PayDialogHost host) {
        return host.sku;
    }

    public static String getPrice(PayDialogHost host) {
        return host.price;
    }

    public static String getSource(PayDialogHost host) {
        return host.source;
    }

    public static String getAppId(PayDialogHost host) {
        return host.appId;
    }

    public static String getOrderNo(PayDialogHost host) {
        return host.orderNo;
    }

    public static String getAmount(PayDialogHost host) {
        return host.amount;
    }
}
