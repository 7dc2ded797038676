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
        // Code 1 (WeChat reports it paid) asks the server whether the order is paid. Any other code
        // shows the payment-failed toast.
        if (code == 1) {
            CashierActivity.pollOrder(activity, order.orderId);
        } else {
            BitmapUtils.showToast(activity.getContext(), R.string.pay_fail);
        }
    }
}
