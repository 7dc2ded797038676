// Stand-in for the GDT ad SDK's UnifiedBannerView: a view the app places itself; loadAD fills it. Shortly after a
// load: onNoAD (empty app or pos id) or a plain light-green placeholder with a close corner, onADReceive, then
// onADExposure once it is on screen. A tap is onADClicked; the corner is onADClosed. destroy empties it for good.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

public class UnifiedBannerView extends FrameLayout {

    private final Activity activity;
    private final String appId;
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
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
            FrameLayout ad = new FrameLayout(activity);
            ad.setBackgroundColor(Color.rgb(0x8B, 0xC3, 0x4A));
            ad.addView(StandIn.label(activity, "AD · banner", Color.BLACK), StandIn.fill());
            ad.setOnClickListener(v -> listener.onADClicked());
            StandIn.corner(ad, "×").setOnClickListener(v -> {
                removeAllViews();
                listener.onADClosed();
            });
            removeAllViews();
            addView(ad, StandIn.fill());
            listener.onADReceive();
            if (isAttachedToWindow()) listener.onADExposure();
            else post(() -> {
                if (!destroyed && getChildCount() > 0) listener.onADExposure();
            });
        }, StandIn.LOAD_DELAY_MS);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
