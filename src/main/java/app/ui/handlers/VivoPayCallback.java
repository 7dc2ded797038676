/*
 * Handles the result this ShareListener receives for an order placed from the cashier screen, and
 * tells the user when the result is not a success.
 */
package app.ui.handlers;

import androidx.annotation.NonNull;

import app.data.BitmapUtils;
import app.share.ShareListener;

import com.color365.sketch.R;
import com.lanvarix.tinter.model.pay.VivoOrder;
import com.lanvarix.tinter.ui.activity.CashierActivity;

public class VivoPayCallback implements ShareListener {

    public final VivoOrder order;
    public final CashierActivity activity;

    public VivoPayCallback(CashierActivity activity, VivoOrder order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onShareResult(int resultCode, @NonNull String message) {
        // Only code 1 counts as success and needs no action here. Any other code, for example 0 or
        // -1, shows the pay_fail toast.
        if (resultCode != 1) {
            BitmapUtils.showToast(activity.getContext(), R.string.pay_fail);
        }
    }
}
