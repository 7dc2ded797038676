// Stand-in for the vivo union SDK's payment session (vendor-distributed): plain fields.
package app.pay.dispatch;

import android.app.Activity;
import android.content.Context;

import app.pay.dispatch.model.PayCallback;
import app.pay.dispatch.model.PayParams;

public class PaymentSession {

    public boolean installing;
    public Context context;
    public int state;
    public Activity activity;
    public PayParams request;
    public PayCallback callback;
    public int payType;

    public void reset() {
        installing = false;
        state = 0;
        activity = null;
        request = null;
        callback = null;
        payType = 0;
    }
}
