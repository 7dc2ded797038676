// Stand-in for the GDT ad SDK's SplashAD: the constructor fetches the ad and shows it in the given container.
// Shortly after, either onNoAD (empty app or pos id) or a plain teal placeholder with a "Skip" corner: onADPresent,
// onADExposure, a tick per second, and onADDismissed after the show time or on skip; a tap is onADClicked.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

public final class SplashAD {

    private final SplashADListener listener;
    private boolean dismissed;

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, SplashADListener listener) {
        this.listener = listener;
        StandIn.handler.postDelayed(() -> {
            AdError error = StandIn.check(appId, posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            FrameLayout view = new FrameLayout(activity);
            view.setBackgroundColor(Color.rgb(0x00, 0x96, 0x88));
            view.addView(StandIn.label(activity, "AD · splash", Color.WHITE), StandIn.fill());
            view.setOnClickListener(v -> {
                if (!dismissed) listener.onADClicked();
            });
            StandIn.corner(view, "Skip").setOnClickListener(v -> dismiss());
            container.removeAllViews();
            container.addView(view, StandIn.fill());
            listener.onADPresent();
            listener.onADExposure();
            for (long left = StandIn.PLAY_MS; left > 0; left -= 1000) {
                final long tick = left;
                StandIn.handler.postDelayed(() -> {
                    if (!dismissed) listener.onADTick(tick);
                }, StandIn.PLAY_MS - left);
            }
            StandIn.handler.postDelayed(this::dismiss, StandIn.PLAY_MS);
        }, StandIn.LOAD_DELAY_MS);
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        listener.onADDismissed();
    }
}
