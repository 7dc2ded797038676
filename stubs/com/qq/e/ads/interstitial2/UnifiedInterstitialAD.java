// Stand-in for the GDT ad SDK's UnifiedInterstitialAD: loadAD answers shortly with onADReceive or onNoAD (empty app
// or pos id); showAsPopupWindow shows a plain purple popup with a close corner: onADOpened, onADExposure, a tap is
// onADClicked, closing is onADClosed.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

/**
 * Loads without any network request, so any non-empty app and pos id succeed, whereas the GDT SDK
 * fetches a served ad and can report no ad for other reasons; onADLeftApplication is never called
 * here.
 */
public class UnifiedInterstitialAD {

    private final Activity activity;
    private final String appId;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private boolean destroyed;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.handler.postDelayed(() -> {
            if (destroyed) return;
            AdError error = StandIn.check(appId, posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADReceive();
        }, StandIn.LOAD_DELAY_MS);
    }

    public void showAsPopupWindow() {
        if (!loaded || destroyed || activity.isFinishing()) return;
        loaded = false;
        dialog = new Dialog(activity);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.rgb(0x67, 0x3A, 0xB7));
        root.setMinimumWidth(600);
        root.setMinimumHeight(600);
        root.addView(StandIn.label(activity, "AD · interstitial", Color.WHITE), StandIn.fill());
        root.setOnClickListener(v -> listener.onADClicked());
        StandIn.corner(root, "×").setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(root);
        dialog.setOnShowListener(d -> {
            listener.onADOpened();
            listener.onADExposure();
        });
        dialog.setOnDismissListener(d -> listener.onADClosed());
        dialog.show();
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }
}
