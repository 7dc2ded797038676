/*
 * Static helpers for the Huawei build. isHuawei compares the ROM name recorded at bootstrap,
 * ignoring case. createPayRequest copies a server order field by field into an HMS PayReq, with
 * the order body as the product description.
 */
package app.share;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.launch.AppBootstrap;

import com.huawei.hms.support.api.entity.pay.PayReq;
import com.lanvarix.tinter.model.pay.HuaweiOrder;

/**
 * Huawei channel helpers: the channel test and the HMS pay request built from a server order.
 */
public final class HuaweiHelper {

    private HuaweiHelper() {
    }

    /**
     * True for the Huawei channel build, the way the cashier tests "vivo".
     */
    public static boolean isHuawei() {
        // Written as a literal first, so a null ROM name simply gives false.
        return "huawei".equalsIgnoreCase(AppBootstrap.romName);
    }

    /**
     * HMS sign-in happens only in the Huawei channel build; the HMS Agent is not part of this
     * build, so there is nothing to connect to.
     */
    public static void login(@NonNull final Activity activity) {
    }

    @NonNull
    public static PayReq createPayRequest(@NonNull final HuaweiOrder order) {
        final PayReq req = new PayReq();
        req.requestId = order.requestId;
        req.productName = order.productName;
        req.productDesc = order.body;
        req.merchantName = order.merchantName;
        // The price is divided by 100 and shown with two decimals, so 1990 becomes "19.90".
        // Locale.US keeps the decimal separator a dot whatever the device locale.
        req.amount = String.format(java.util.Locale.US, "%.2f", order.price / 100.0);
        req.url = order.url;
        req.orderId = order.orderId;
        return req;
    }
}
