package app.ui.handlers;

import androidx.annotation.NonNull;

import app.data.BitmapUtils;
import app.share.WeChatShare;

import com.color365.sketch.R;
import com.lanvarix.tinter.model.pay.WeChatOrder;
import com.lanvarix.tinter.ui.activity.CashierActivity;

public class WeChatPayCallback implements WeChatShare.PayCallback {

    public final CashierActivity activity;
    public final WeChatOrder order;

    public WeChatPayCallback(CashierActivity activity, WeChatOrder order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onPayResult(int code, @NonNull String message) {
        // Any code other than 1 shows the payment-failed toast. A code of 1 gets no feedback from
        // this callback.
        if (code != 1) {
            BitmapUtils.showToast(activity.getContext2(), R.string.pay_fail);
        }
    }
}
