// Stand-in helper for the GDT ad SDK (not an SDK class): the main-thread timing, the request check and the plain
// placeholder views that the GDT stand-ins share.
package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StandIn {

    /** How long a request takes to answer. */
    public static final long LOAD_DELAY_MS = 100;
    /** How long a splash shows, and how long a video "plays". */
    public static final long PLAY_MS = 3000;

    public static final Handler handler = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    /** Null when the request can be served, else the error to report. */
    public static AdError check(String appId, String posId) {
        if (TextUtils.isEmpty(appId)) return new AdError(4001, "app id is empty");
        if (TextUtils.isEmpty(posId)) return new AdError(4002, "pos id is empty");
        return null;
    }

    public static TextView label(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public static FrameLayout.LayoutParams fill() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** A small button in the top-right corner. */
    public static TextView corner(FrameLayout parent, String text) {
        TextView view = label(parent.getContext(), text, Color.WHITE);
        view.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        view.setPadding(24, 12, 24, 12);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.setMargins(16, 16, 16, 16);
        parent.addView(view, params);
        return view;
    }
}
