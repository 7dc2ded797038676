// Stand-in for the vivo union SDK's manager (vendor-distributed): init does nothing, the SDK is
// never ready, and the state the SDK's own tasks (PayNowTask, ReinitTask) read and write is kept
// in plain fields.
package app.pay.dispatch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.pay.dispatch.model.PayCallback;
import app.pay.dispatch.model.PayParams;

import java.util.HashMap;
import java.util.Map;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public int state;
    public boolean debug;
    public Context context;
    public final PaymentSession session = new PaymentSession();
    public int lastPayType;
    public Activity topActivity;
    public PayContext payContext;
    public final Map<String, PayCallback> pendingCallbacks = new HashMap<>();
    public String configKey;
    public Activity pendingActivity;
    public PayParams pendingRequest;
    public PayCallback pendingCallback;
    public int pendingPayType;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appId, boolean debug, PushConfig config) {
        this.context = application;
        this.debug = debug;
        this.session.context = application;
    }

    public boolean isSdkReady(boolean checkPlugin) {
        return false;
    }

    public void startPayFlow(Activity activity, PayParams request) {
    }

    public void waitForInit(Activity activity) {
    }
}
