// Stand-in for the GDT ad SDK's RewardVideoAD: loadAD answers shortly with onADLoad + onVideoCached or onError (empty
// app or pos id). showAD opens a plain full-screen dialog: onADShow, onADExpose; the "video" ends after a few
// seconds with onVideoComplete + onReward; a tap is onADClick; closing is onADClose. A loaded ad expires after 30 min
// (elapsedRealtime), and can be shown once.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

public class RewardVideoAD {

    private static final long EXPIRE_MS = 30 * 60 * 1000L;

    private final Context context;
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.handler.postDelayed(() -> {
            AdError error = StandIn.check(appId, posId);
            if (error != null) {
                listener.onError(error);
                return;
            }
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MS;
            listener.onADLoad();
            listener.onVideoCached();
        }, StandIn.LOAD_DELAY_MS);
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (shown || !(context instanceof Activity)) return;
        shown = true;
        final boolean[] state = new boolean[2]; // complete, closed
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
        root.addView(StandIn.label(context, "AD · reward video", Color.WHITE), StandIn.fill());
        root.setOnClickListener(v -> listener.onADClick());
        StandIn.corner(root, "Close").setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(root);
        dialog.setOnShowListener(d -> {
            listener.onADShow();
            listener.onADExpose();
            StandIn.handler.postDelayed(() -> {
                if (state[1]) return;
                state[0] = true;
                listener.onVideoComplete();
                listener.onReward();
            }, StandIn.PLAY_MS);
        });
        dialog.setOnDismissListener(d -> {
            state[1] = true;
            listener.onADClose();
        });
        dialog.show();
    }
}
