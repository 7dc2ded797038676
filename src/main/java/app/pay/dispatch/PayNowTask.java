/*
 * Runs a pay-now request. If the SDK is not ready, it parks the request on the manager and waits
 * for init. If the SDK is ready, it compares the installed plugin's version code with several
 * thresholds. When an install is needed and a foreground activity exists, it stores the request on
 * the session and opens an install jump link instead of paying. Otherwise it registers the
 * callback under the request id, builds a PayPage whose type depends on the tokens and the plugin
 * version, registers that page for the caller's package and starts the pay flow.
 */
package app.pay.dispatch;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import app.data.BitmapUtils;
import app.pay.config.ConfigHolder;
import app.pay.config.ConfigInfo;
import app.pay.dispatch.model.PayCallback;
import app.pay.dispatch.model.PayParams;
import app.pay.dispatch.page.PageRegistry;
import app.pay.dispatch.page.PayPage;

import java.util.HashMap;
import java.util.Map;

public class PayNowTask implements Runnable {
    public final PushManager manager;
    public final PayParams request;
    public final Activity activity;
    public final PayCallback callback;
    public final int payType;

    public PayNowTask(PushManager manager, PayParams request, Activity activity, PayCallback callback, int payType) {
        this.manager = manager;
        this.request = request;
        this.activity = activity;
        this.callback = callback;
        this.payType = payType;
    }

    @Override
    public void run() {
        PushManager currentManager = manager;
        if (currentManager.isSdkReady(true)) {
            manager.state = -1;
            // The debug flag only adds a long toast; the flow is unchanged.
            if (manager.debug) {
                Toast.makeText(manager.context, TextDecoder.decode("vivosdk+debug%e5%bc%80%e5%85%b3%e5%b7%b2%e6%89%93%e5%bc%80%ef%bc%8c%e8%af%b7%e5%9c%a8release%e7%89%88%e6%9c%ac%e5%85%b3%e9%97%ad%ef%bc%88initSdk%e6%96%b9%e6%b3%95%e4%b8%ad%e7%9a%84debug%e5%8f%82%e6%95%b0%e8%ae%be%e7%bd%ae%e4%b8%bafalse%ef%bc%89"), 1).show();
            }

            boolean hasOrderToken = !TextUtils.isEmpty(request.orderToken);
            currentManager = manager;
            PaymentSession session = currentManager.session;
            Activity sessionActivity = activity;
            PayParams sessionRequest = request;
            PayCallback sessionCallback = callback;
            int sessionPayType = payType;
            int lastPayType = currentManager.lastPayType;
            // The session is reset and its installing flag cleared first, so state left by an
            // earlier attempt does not affect this check.
            session.reset();
            session.installing = false;
            int versionCode = BitmapUtils.getVersionCode(session.context, "com.vivo.sdkplugin");
            Logger.d("AppChecker", "ignoreAppCheckForPayNow, apkVersion = " + versionCode);
            // Decide whether the installed plugin is too old and has to be installed first
            boolean forceInstall;
            // The checks add up: any one of them can force an install, and none clears it.
            // Example: version 1400, an order token and no plugin URL. The first check gives
            // false, 1400 is not below 21, and 1400 is not below 600. The token check with 1400 <
            // 1500 then forces the install.
            if (sessionRequest != null && !TextUtils.isEmpty(sessionRequest.pluginUrl)) {
                forceInstall = versionCode < 1800;
            } else {
                forceInstall = false;
            }

            if (versionCode < 21) {
                forceInstall = true;
            }

            if (versionCode < 600 && !BitmapUtils.isNewDevice()) {
                forceInstall = true;
            }

            if (hasOrderToken && versionCode < 1500) {
                forceInstall = true;
            }

            Activity topActivity = PushManager.getInstance().topActivity;
            boolean proceed = false;
            // Forcing an install also needs a foreground activity to launch from. Without one,
            // payment goes ahead on the installed plugin and a warning is logged.
            if (forceInstall && topActivity != null) {
                // The request, callback and pay type are kept on the session instead of being
                // dispatched here.
                session.state = 2;
                session.activity = sessionActivity;
                session.request = sessionRequest;
                session.callback = sessionCallback;
                session.payType = sessionPayType;
                Map jumpParams = new HashMap();
                jumpParams.put("j_type", String.valueOf(26));
                PayContext payContext = PushManager.getInstance().payContext;
                if (payContext != null) {
                    // If a pay context exists, its runner is started before the jump link is
                    // opened.
                    payContext.runner.start();
                }

                jumpParams.put("apkPath", null);
                jumpParams.put("forceInstall", String.valueOf(true));
                String jumpUrl = "vivounion://union.vivo.com/openjump";
                BitmapUtils.openActivity(topActivity, BitmapUtils.buildUrl(jumpUrl, jumpParams), session.context.getPackageName(), null, -1, true);
            } else {
                proceed = true;
                Logger.w("AppChecker", "forceInstall = " + forceInstall + ", topActivity = " + topActivity);
            }

            if (proceed) {
                // The callback is stored under the request id before the page is built and before
                // startPayFlow runs.
                manager.pendingCallbacks.put(request.getRequestId(), callback);
                PayPage page = null;
                // There are three page types. With no tokens and a plugin below 1500, the page is
                // 27, after prepare() and DirectPayStep.start(0). With no tokens and a newer
                // plugin, it is 39. With any token, it is 40. Types 27 and 40 are created only
                // when the context's step is a DirectPayStep; otherwise page stays null and null
                // is registered.
                if (TextUtils.isEmpty(request.orderToken) && TextUtils.isEmpty(request.sdkToken)) {
                    if (BitmapUtils.getVersionCode(manager.context, "com.vivo.sdkplugin") < 1500) {
                        request.prepare();
                        Map params = request.getParams();
                        params.put("frontPayType", String.valueOf(payType));
                        PayStep step = manager.payContext.step;
                        if (step instanceof DirectPayStep) {
                            ((DirectPayStep) step).start(0);
                            page = new PayPage(activity, 27, params);
                        }
                    } else {
                        Map params = request.getParams();
                        params.put("frontPayType", String.valueOf(payType));
                        page = new PayPage(activity, 39, params);
                    }
                } else {
                    // A stored config found under configKey overrides the request's order number,
                    // token and sign before the params map is read.
                    ConfigInfo config = ConfigHolder.get().find(manager.configKey);
                    if (config != null) {
                        request.orderNo = config.getOrderNo();
                        PayParams params = request;
                        params.orderToken = config.token;
                        params.orderSign = config.getSign();
                    }

                    PayStep step = manager.payContext.step;
                    Map params = request.getParams();
                    params.put("frontPayType", String.valueOf(payType));
                    if (step instanceof DirectPayStep) {
                        page = new PayPage(activity, 40, params);
                    }
                }

                PageRegistry.get().register(activity.getPackageName(), page);
                manager.startPayFlow(activity, request);
            }
        } else {
            currentManager = manager;
            // When the SDK is not ready, every argument is parked in the manager's pending fields
            // and waitForInit is called; this task does nothing more.
            currentManager.state = 2;
            currentManager.pendingActivity = activity;
            currentManager.pendingRequest = request;
            currentManager.pendingCallback = callback;
            currentManager.pendingPayType = payType;
            currentManager.waitForInit(activity);
        }
    }
}
