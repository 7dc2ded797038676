// Stand-in for the CSJ ad SDK's ad loader and loaded ads (the SDK's internal implementation of TTAdNative and the
// four ad types). A load answers on the main thread shortly after the request, as the network would: an error when
// TTAdSdk was never initialised or the code id is empty, otherwise one ad. Ads show plain placeholder views (splash,
// banner) or a plain full-screen dialog (full-screen and reward video) and report show, click, skip/close, video end
// and the reward through the listeners.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class StandInAdNative implements TTAdNative {

    /** How long a request takes to answer. */
    static final long LOAD_DELAY_MS = 100;
    /** How long a splash shows before it times over, and how long a video "plays". */
    static final long PLAY_MS = 3000;

    static final int ERROR_NOT_INITIALIZED = 40000;
    static final int ERROR_NO_CODE_ID = 40006;

    static final Handler handler = new Handler(Looper.getMainLooper());

    final Context context;

    StandInAdNative(Context context) {
        this.context = context;
    }

    /** Null when the request can be served, else the error message; the code goes to errorCode. */
    static String check(AdSlot adSlot) {
        if (TTAdSdk.config == null) return "TTAdSdk is not initialized";
        if (adSlot == null || TextUtils.isEmpty(adSlot.codeId)) return "code id is empty";
        return null;
    }

    static int errorCode() {
        return TTAdSdk.config == null ? ERROR_NOT_INITIALIZED : ERROR_NO_CODE_ID;
    }

    @Override
    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, final int timeout) {
        // The answer always comes after LOAD_DELAY_MS (100), so onTimeout fires only for a timeout
        // of 1 to 99: a timeout of 50 gives onTimeout, while 0 or 3000 gives the ad. In the CSJ
        // SDK the timeout races the real network load.
        handler.postDelayed(() -> {
            String error = check(adSlot);
            if (error != null) listener.onError(errorCode(), error);
            else if (timeout > 0 && LOAD_DELAY_MS > timeout) listener.onTimeout();
            else listener.onSplashAdLoad(new SplashAd(context));
        }, LOAD_DELAY_MS);
    }

    @Override
    public void loadBannerAd(final AdSlot adSlot, final BannerAdListener listener) {
        handler.postDelayed(() -> {
            String error = check(adSlot);
            if (error != null) listener.onError(errorCode(), error);
            else listener.onBannerAdLoad(new BannerAd(context));
        }, LOAD_DELAY_MS);
    }

    @Override
    public void loadFullScreenVideoAd(final AdSlot adSlot, final FullScreenVideoAdListener listener) {
        handler.postDelayed(() -> {
            String error = check(adSlot);
            if (error != null) {
                listener.onError(errorCode(), error);
            } else {
                listener.onFullScreenVideoAdLoad(new FullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        }, LOAD_DELAY_MS);
    }

    @Override
    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        handler.postDelayed(() -> {
            String error = check(adSlot);
            if (error != null) {
                listener.onError(errorCode(), error);
            } else {
                listener.onRewardVideoAdLoad(new RewardVideoAd(adSlot));
                listener.onRewardVideoCached();
            }
        }, LOAD_DELAY_MS);
    }

    static TextView label(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    static FrameLayout.LayoutParams corner() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.setMargins(24, 24, 24, 24);
        return params;
    }

    /** A placeholder splash: indigo screen, "Skip" in the corner, times over after PLAY_MS. */
    static final class SplashAd implements TTSplashAd {
        final FrameLayout view;
        AdInteractionListener listener;
        boolean shown;
        boolean finished;

        SplashAd(Context context) {
            view = new FrameLayout(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
            view.addView(label(context, "AD · splash", Color.WHITE), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView skip = label(context, "Skip", Color.WHITE);
            skip.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
            skip.setPadding(24, 12, 24, 12);
            view.addView(skip, corner());
            view.setOnClickListener(v -> {
                if (listener != null && !finished) listener.onAdClicked(view, 1);
            });
            skip.setOnClickListener(v -> {
                if (finished) return;
                finished = true;
                if (listener != null) listener.onAdSkip();
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (shown) return;
                    shown = true;
                    if (listener != null) listener.onAdShow(view, 1);
                    handler.postDelayed(() -> {
                        if (finished) return;
                        finished = true;
                        if (listener != null) listener.onAdTimeOver();
                    }, PLAY_MS);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }

    /** A placeholder banner: an amber strip; reports show once attached and every click. */
    static final class BannerAd implements TTBannerAd {
        final FrameLayout view;
        AdInteractionListener listener;
        boolean shown;

        BannerAd(Context context) {
            view = new FrameLayout(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
            view.addView(label(context, "AD · banner", Color.BLACK), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(view, 1);
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (shown) return;
                    shown = true;
                    if (listener != null) listener.onAdShow(view, 1);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        @Override
        public View getBannerView() {
            return view;
        }

        @Override
        public void setBannerInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }

    /**
     * A placeholder video screen: a full-screen dialog with a "Close" corner. The "video" ends PLAY_MS after it
     * shows; tapping the middle is a click on the ad's bar; closing (the corner or back) ends the ad.
     */
    abstract static class VideoScreen {
        Dialog dialog;
        boolean complete;
        boolean closed;

        void open(Activity activity, String text) {
            dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            FrameLayout root = new FrameLayout(activity);
            root.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
            TextView body = label(activity, text, Color.WHITE);
            body.setOnClickListener(v -> onBarClick());
            root.addView(body, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView close = label(activity, "Close", Color.WHITE);
            close.setBackgroundColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
            close.setPadding(24, 12, 24, 12);
            close.setOnClickListener(v -> dialog.dismiss());
            root.addView(close, corner());
            dialog.setContentView(root);
            dialog.setOnShowListener(d -> {
                onShow();
                handler.postDelayed(() -> {
                    if (closed || complete) return;
                    complete = true;
                    onComplete();
                }, PLAY_MS);
            });
            dialog.setOnDismissListener(d -> {
                if (closed) return;
                closed = true;
                onClose();
            });
            dialog.show();
        }

        abstract void onShow();

        abstract void onBarClick();

        abstract void onComplete();

        abstract void onClose();
    }

    static final class FullScreenVideoAd extends VideoScreen implements TTFullScreenVideoAd {
        FullScreenVideoAdInteractionListener listener;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            open(activity, "AD · full-screen video");
        }

        @Override
        void onShow() {
            if (listener != null) listener.onAdShow();
        }

        @Override
        void onBarClick() {
            if (listener != null) listener.onAdVideoBarClick();
        }

        @Override
        void onComplete() {
            if (listener != null) listener.onVideoComplete();
        }

        @Override
        void onClose() {
            if (listener == null) return;
            if (!complete) listener.onSkippedVideo();
            listener.onAdClose();
        }
    }

    /** The reward is verified when the video ends; closing earlier gives none. */
    static final class RewardVideoAd extends VideoScreen implements TTRewardVideoAd {
        final AdSlot adSlot;
        RewardAdInteractionListener listener;

        RewardVideoAd(AdSlot adSlot) {
            this.adSlot = adSlot;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            open(activity, "AD · reward video");
        }

        @Override
        void onShow() {
            if (listener != null) listener.onAdShow();
        }

        @Override
        void onBarClick() {
            if (listener != null) listener.onAdVideoBarClick();
        }

        @Override
        void onComplete() {
            if (listener == null) return;
            // The reward is always reported as verified, with the slot's amount and name, and
            // onVideoError is never called. In the CSJ SDK verification can come back false, and
            // playback failures reach onVideoError.
            listener.onVideoComplete();
            listener.onRewardVerify(true, adSlot.rewardAmount, adSlot.rewardName);
        }

        @Override
        void onClose() {
            if (listener != null) listener.onAdClose();
        }
    }
}
